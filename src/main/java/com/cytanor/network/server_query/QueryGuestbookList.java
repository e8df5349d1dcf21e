package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

/*
 * 방명록 리스트를 서버로부터 가져옵니다.
 */
public class QueryGuestbookList extends ServerQuery {
    public QueryGuestbookList(FragmentBaseServerData serverdata) {
        super(serverdata); //Constructor of Base
        url = FBMService.getBaseUrl() + "/guestbook/list";
    }

//그냥 오버라이딩 하지마시고 새로운 이름의 쿼리를 오버로딩 해서 사용하세요.
    public boolean Query(
            int ownerno,
            int pageno
    ) {
        // Each key is cleared and set again, so paging through one owner's list by reusing the
        // instance stays consistent.
        bundle.remove("ownerno");
        bundle.putInt("ownerno",ownerno) ;
        bundle.remove("pageno");
        bundle.putInt("pageno",pageno) ;

        return super.Query();
    } //boolean Query(
}
