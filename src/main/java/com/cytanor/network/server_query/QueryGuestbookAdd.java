package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

/*
 * 방명록에 글을 추가합니다.
 */
public class QueryGuestbookAdd extends ServerQuery {
    public QueryGuestbookAdd(FragmentBaseServerData serverdata) {
        super(serverdata); //Constructor of Base
        url = FBMService.getBaseUrl() + "/guestbook/add";
    }

//그냥 오버라이딩 하지마시고 새로운 이름의 쿼리를 오버로딩 해서 사용하세요.
    public boolean Query(
            String msg
    ) {
        // The old message is cleared so a reused instance sends only the current text.
        bundle.remove("msg");
        bundle.putString("msg",msg) ;

        return super.Query();
    } //boolean Query(
}
