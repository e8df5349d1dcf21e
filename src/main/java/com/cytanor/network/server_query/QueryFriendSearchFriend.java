package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

/*
 * 친구 검색
 */
public class QueryFriendSearchFriend extends ServerQuery {
    public QueryFriendSearchFriend(FragmentBaseServerData serverdata) {
        super(serverdata); //Constructor of Base
        url = FBMService.getBaseUrl() + "/friend/searchFriend";
    }

//그냥 오버라이딩 하지마시고 새로운 이름의 쿼리를 오버로딩 해서 사용하세요.
    public boolean Query(
            String key
    ) {
        // The old key is cleared so a reused instance sends only the current search text.
        bundle.remove("key");
        bundle.putString("key", key) ;

        return super.Query();
    } //boolean Query(
}
