/*
 * Requests the Facebook friend list from /friend/listFacebookFriends; the constructor fixes the
 * URL and Query adds no parameters before returning the inherited Query() result.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

/*
 * 페북 친구 리스트
 */
public class QueryFriendListFaceBookFriends extends ServerQuery {
    public QueryFriendListFaceBookFriends(FragmentBaseServerData serverdata) {
        super(serverdata); //Constructor of Base
        url = FBMService.getBaseUrl() + "/friend/listFacebookFriends";
    }

    @Override
    public boolean Query(
    ) {
        return super.Query();
    } //boolean Query(
}
