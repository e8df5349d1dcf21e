/*
 * Sends a ball to friends via /friend/sendBall, with two Query overloads: one puts a single user
 * number under friendUserno, the other puts a prepared string under friendUsers.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

/*
 * 친구에게 공보내기
 */
public class QueryFriendSendBall extends ServerQuery {
    public QueryFriendSendBall(FragmentBaseServerData serverdata) {
        super(serverdata); //Constructor of Base
        url = FBMService.getBaseUrl() + "/friend/sendBall";
    }

//그냥 오버라이딩 하지마시고 새로운 이름의 쿼리를 오버로딩 해서 사용하세요.
    public boolean Query(
            int friendUserno
    ) {
        // Each overload clears both keys first, so after it runs only the key it sets is left in
        // the bundle, whichever overload was called before.
        bundle.remove("friendUserno");
        bundle.remove("friendUsers");

        bundle.putInt("friendUserno", friendUserno) ;
        return super.Query();
    } //boolean Query(

    public boolean Query(
            String allUsernoStr
    ) {
        bundle.remove("friendUserno");
        bundle.remove("friendUsers");

        bundle.putString("friendUsers", allUsernoStr);

        return super.Query();
    }
}
