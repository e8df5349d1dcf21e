/*
 * Requests the friend list from /friend/listFriends; the constructor fixes the URL and Query adds
 * no parameters before returning the inherited Query() result.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

/*
 * 친구 리스트
 */
public class QueryFriendListFriends extends ServerQuery {
    public QueryFriendListFriends(FragmentBaseServerData serverdata) {
        super(serverdata); //Constructor of Base
        url = FBMService.getBaseUrl() + "/friend/listFriends";
    }

    @Override
    public boolean Query(
    ) {
        return super.Query();
    } //boolean Query(
}
