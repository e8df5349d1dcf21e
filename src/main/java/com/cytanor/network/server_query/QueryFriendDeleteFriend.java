package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

/*
 * 친구삭제
 */
public class QueryFriendDeleteFriend extends ServerQuery {
    public QueryFriendDeleteFriend(FragmentBaseServerData serverdata) {
        super(serverdata); //Constructor of Base
        url = FBMService.getBaseUrl() + "/friend/deleteFriend";
    }

//그냥 오버라이딩 하지마시고 새로운 이름의 쿼리를 오버로딩 해서 사용하세요.
    public boolean Query(
            int friendUserno
    ) {
        // The old value is cleared so a reused instance sends only the current user number.
        bundle.remove("friendUserno");
        bundle.putInt("friendUserno", friendUserno) ;

        return super.Query();
    }
}
