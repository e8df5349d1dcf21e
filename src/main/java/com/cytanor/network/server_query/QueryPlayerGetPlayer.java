/*
 * Fetches one player from the base server's /player/getPlayer path. It can be owned by a list
 * adapter, a player card grid adapter, a screen fragment or a popup dialog, and all four
 * constructors share one URL. The two Query overloads decide whether a friend's user number goes
 * with the player number.
 */
package com.cytanor.network.server_query;

import com.cytanor.adapter.array_list_view.ServerDataArrayListViewAdapter;
import com.cytanor.adapter.grid_view.PlayerCardGridViewAdapter;
import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;
import com.cytanor.popup.DialogFragmentBasedServerData;

public class QueryPlayerGetPlayer extends ServerQuery {

    public QueryPlayerGetPlayer(ServerDataArrayListViewAdapter adapter) {
        super(adapter);
        this.url = FBMService.getBaseUrl() + "/player/getPlayer";
    }

    public QueryPlayerGetPlayer(PlayerCardGridViewAdapter adapter) {
        super(adapter);
        this.url = FBMService.getBaseUrl() + "/player/getPlayer";
    }

    public QueryPlayerGetPlayer(FragmentBaseServerData fragment) {
        super(fragment);
        this.url = FBMService.getBaseUrl() + "/player/getPlayer";
    }

    public QueryPlayerGetPlayer(DialogFragmentBasedServerData fragmentPopup) {
        super(fragmentPopup);
        this.url = FBMService.getBaseUrl() + "/player/getPlayer";
    }

    /**
     * friendUserno is removed here even though this overload never sets it. Otherwise, after
     * Query(7, 42), a later Query(7) would still carry friendUserno 42.
     */
    public boolean Query(int playerno)
    {
        this.bundle.remove("friendUserno");
        this.bundle.remove("playerno");
        this.bundle.putInt("playerno", playerno);

        return super.Query();
    }

    /**
     * Replaces both the player number and the friend's user number, then delegates to the
     * inherited Query.
     */
    public boolean Query(int playerno, int friendUserno)
    {
        this.bundle.remove("playerno");
        bundle.putInt("playerno", playerno);
        this.bundle.remove("friendUserno");
        bundle.putInt("friendUserno", friendUserno);
        return super.Query();
    }
}
