package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

/*
 * 방명록 글을 삭제합니다.
 */
public class QueryGuestbookDelete extends ServerQuery {
    public QueryGuestbookDelete(FragmentBaseServerData serverdata) {
        super(serverdata); //Constructor of Base
        url = FBMService.getBaseUrl() + "/guestbook/delete";
    }

//그냥 오버라이딩 하지마시고 새로운 이름의 쿼리를 오버로딩 해서 사용하세요.
    public boolean Query(
            int contentno
    ) {
        // The old key is cleared so a reused instance sends only the current content number.
        bundle.remove("contentno");
        bundle.putInt("contentno", contentno) ;

        return super.Query();
    }
}
