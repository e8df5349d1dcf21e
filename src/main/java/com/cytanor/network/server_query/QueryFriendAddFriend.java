/*
 * Accepts or declines a friend request at /friend/addFriend; both methods share one URL and differ
 * only in which bundle key carries the user number, and each returns the inherited Query() result.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

/*
 * 친구 요청 수락/거절
 */
public class QueryFriendAddFriend extends ServerQuery {
    public QueryFriendAddFriend(FragmentBaseServerData serverdata) {
        super(serverdata); //Constructor of Base
        url = FBMService.getBaseUrl() + "/friend/addFriend";
    }

    public boolean QueryAccept(
            int friendUserno
    ) {
        // Both keys are cleared first, so the bundle of a reused instance holds only the accept or
        // the decline set by this call.
        bundle.remove("acceptFriendUsernos");
        bundle.remove("declineFriendUsernos");
        bundle.putInt("acceptFriendUsernos", friendUserno) ;

        return super.Query();
    }

    public boolean QueryDecline(
            int friendUserno
    ) {
        bundle.remove("acceptFriendUsernos");
        bundle.remove("declineFriendUsernos");
        bundle.putInt("declineFriendUsernos", friendUserno) ;

        return super.Query();
    }
}
