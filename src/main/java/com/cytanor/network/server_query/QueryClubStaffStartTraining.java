package com.cytanor.network.server_query;

import com.cytanor.adapter.array_list_view.ServerDataArrayListViewAdapter;
import com.cytanor.network.FBMService;
import com.cytanor.popup.DialogFragmentBasedServerData;

/*
 * 스텝의 트레이닝을 시작합니다.
 * @param staffno
 * @param staffMasterno
 */
public class QueryClubStaffStartTraining extends ServerQuery {
    public QueryClubStaffStartTraining(DialogFragmentBasedServerData serverdata) {
        super(serverdata); //Constructor of Base
        url = FBMService.getBaseUrl() + "/club/staffStartTraining";
    }

    public QueryClubStaffStartTraining(ServerDataArrayListViewAdapter serverData){
        super(serverData);
        url = FBMService.getBaseUrl() + "/club/staffStartTraining";
    }

//그냥 오버라이딩 하지마시고 새로운 이름의 쿼리를 오버로딩 해서 사용하세요.
    public boolean Query(
            int staffno,
            int staffMasterno
    ) {
        // Both keys are cleared so a reused instance sends only this call's pair.
        bundle.remove("staffno");
        bundle.remove("staffMasterno");
        bundle.putInt("staffno", staffno) ;
        bundle.putInt("staffMasterno", staffMasterno) ;

        return super.Query();
    } //boolean Query(
}
