/*
 * Saves a club lineup to /club/setLineup: the constructor fixes the URL, and Query copies the
 * lineup type, six strategy values and thirteen role assignments into the inherited bundle under
 * fixed keys. It then joins the formation and substitute numbers into one comma-separated string
 * and returns the result of the inherited Query(). Position in each list matters, since each index
 * maps to one key.
 */
package com.cytanor.network.server_query;

import com.cytanor.network.FBMService;
import com.cytanor.page.base.FragmentBaseServerData;

import java.util.ArrayList;

/*
 * 선수배치를 저장합니다.
 */
public class QueryClubSetLineup extends ServerQuery {
    public QueryClubSetLineup(FragmentBaseServerData serverdata) {
        super(serverdata); //Constructor of Base
        url = FBMService.getBaseUrl() + "/club/setLineup";
    }

//그냥 오버라이딩 하지마시고 새로운 이름의 쿼리를 오버로딩 해서 사용하세요.
    public boolean Query(
            int lineupType,
            ArrayList<Integer> arrayListStrategy,
            ArrayList<Integer> arrayListRoles,
            ArrayList<Integer> arrayListFormation,
            ArrayList<Integer> arrayListSubstitute
    ) {
        bundle.putInt("lineupType", lineupType);
        // arrayListStrategy is read by position, so it needs at least six entries; indexes 0 to 5
        // map to the keys below in this order.
        bundle.putInt("teamStyle", arrayListStrategy.get(0));
        bundle.putInt("pass", arrayListStrategy.get(1));
        bundle.putInt("penetration", arrayListStrategy.get(2));
        bundle.putInt("defence", arrayListStrategy.get(3));
        bundle.putInt("offsideTrap", arrayListStrategy.get(4));
        bundle.putInt("distance", arrayListStrategy.get(5));

        // arrayListRoles needs at least thirteen entries, indexes 0 to 12, each mapped to one role
        // key.
        bundle.putInt("captain", arrayListRoles.get(0));
        bundle.putInt("playMaker", arrayListRoles.get(1));
        bundle.putInt("targetMan", arrayListRoles.get(2));
        bundle.putInt("aggressiveCB", arrayListRoles.get(3));
        bundle.putInt("counterAttack1", arrayListRoles.get(4));
        bundle.putInt("counterAttack2", arrayListRoles.get(5));
        bundle.putInt("counterAttack3", arrayListRoles.get(6));
        bundle.putInt("freeKickerLeft", arrayListRoles.get(7));
        bundle.putInt("freeKickerRight", arrayListRoles.get(8));
        bundle.putInt("freeKickerLong", arrayListRoles.get(9));
        bundle.putInt("cornerKickerLeft", arrayListRoles.get(10));
        bundle.putInt("cornerKickerRight", arrayListRoles.get(11));
        bundle.putInt("penaltyKicker", arrayListRoles.get(12));

        String formation = "";

        // With a null formation list no formation key is written; otherwise the substitutes follow
        // the starters in the same string.
        if (arrayListFormation != null) {
            for (int i = 0; i < arrayListFormation.size(); i++) {
                formation += Integer.toString(arrayListFormation.get(i));
                formation += ",";
            }

            for (int i = 0; i < arrayListSubstitute.size(); i++) {
                formation += Integer.toString(arrayListSubstitute.get(i));
                formation += ",";
            }

            // Drops the trailing comma; e.g. starters [4,4,2] and substitutes [7,9] build
            // "4,4,2,7,9," and become "4,4,2,7,9". This needs at least one number across both
            // lists.
            formation = formation.substring(0, formation.length() - 1);

            bundle.putString("formation", formation);
        }
        return super.Query();
    } //boolean Query(
}
