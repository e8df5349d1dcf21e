package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

/*
 *
 * 친구 요청 * friendRequestFriend
 */
public class QueryFriendRequestFriend extends ServerQuery {
    public QueryFriendRequestFriend(FragmentBaseServerData serverdata) {
        super(serverdata); //Constructor of Base
        url = FBMService.getBaseUrl() + "/friend/requestFriend";
    }

//그냥 오버라이딩 하지마시고 새로운 이름의 쿼리를 오버로딩 해서 사용하세요.
    public boolean Query(
            int friendUserno,
            boolean cancelRequest
    ) {
        bundle.remove("friendUserno");
        bundle.putInt("friendUserno", friendUserno);

        // "cancelYN" is sent only as "Y" to cancel; for a new request the key is left out
        // entirely.
        bundle.remove("cancelYN");
        if (cancelRequest) bundle.putString("cancelYN", "Y");

        return super.Query();
    }
}
