package com.cytanor.network.server_query;

import com.cytanor.ActivityGameScreen;
import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

/*
 * event 보상 리스트 정보를 서버로 부터 가져옵니다.
 */
public class QueryEventRewardList extends ServerQuery {
    /**
     * Both constructors target the same endpoint; only the owner that receives the result differs.
     */
    public QueryEventRewardList(ActivityGameScreen serverdata) {
        super(serverdata); //Constructor of Base
        url = FBMService.getBaseUrl() + "/event/rewardList";
    }

    public QueryEventRewardList(FragmentBaseServerData serverdata) {
        super(serverdata); //Constructor of Base
        url = FBMService.getBaseUrl() + "/event/rewardList";
    }

    /**
     * Sends no parameters beyond whatever the base query adds.
     */
    @Override
    public boolean Query() {
        return super.Query();
    }
}
