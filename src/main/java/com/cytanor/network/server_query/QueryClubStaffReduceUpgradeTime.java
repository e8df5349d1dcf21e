package com.cytanor.network.server_query;

import com.cytanor.adapter.array_list_view.ServerDataArrayListViewAdapter;
import com.cytanor.network.FBMService;

/*
 * 스텝의 업그레이드 시간을 감소 시킵니다.
 * @param staffno
 */
public class QueryClubStaffReduceUpgradeTime extends ServerQuery {

    public QueryClubStaffReduceUpgradeTime(ServerDataArrayListViewAdapter serverData) {
        super(serverData); //Constructor of Base
        url = FBMService.getBaseUrl() + "/club/staffReduceUpgradeTime";
    }

//그냥 오버라이딩 하지마시고 새로운 이름의 쿼리를 오버로딩 해서 사용하세요.
    public boolean Query(
            int staffno
    ) {
        // The bundle is kept across calls on one instance, so the old value is cleared before the
        // new one is put.
        bundle.remove("staffno");
        bundle.putInt("staffno", staffno) ;

        return super.Query();
    } //boolean Query(
}
