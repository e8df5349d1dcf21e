/*
 * Feeds one JSON reply through ServerQuery.getData and checks where each kind of value lands in
 * SERVER_DATA: scalars readable by key, objects in mapDataSub, arrays of objects in
 * mapDataArraySub and arrays of scalars in mapDataArray.
 */
package com.cytanor.network.server_query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

/** How ServerQuery.getData flattens a reply's resultData into SERVER_DATA for every caller. */
public class ServerQueryDataTest {

    @Test
    public void flattensReply() throws Exception {
        // One reply mixes every case so a single call covers them: a number, text, JSON null,
        // nested and empty objects, an array of objects, an array of scalars, an empty array and
        // an array of arrays.
        SERVER_DATA d = ServerQuery.getData(new JSONObject("{\"money\":3000000,\"clubName\":\"Harbour\",\"none\":null,"
                + "\"leagueCheck\":{\"currLeagueno\":3,\"inner\":{\"a\":1}},\"empty\":{},"
                + "\"listPlayers\":[{\"playerMasterno\":11},{\"playerMasterno\":12}],"
                + "\"eventPid\":[\"p1\",7],\"listGame\":[],\"grid\":[[1,2]]}"));
        // plain values are kept as text, JSON null as "null"
        assertEquals(3000000, d.getInt("money"));
        assertEquals("Harbour", d.getString("clubName"));
        assertEquals("null", d.getString("none"));
        // nested objects go to mapDataSub, recursively; an empty one is left out
        assertEquals(3, d.mapDataSub.get("leagueCheck").getInt("currLeagueno"));
        assertEquals(1, d.mapDataSub.get("leagueCheck").mapDataSub.get("inner").getInt("a"));
        assertNull(d.mapDataSub.get("empty"));
        // arrays of objects go to mapDataArraySub, arrays of plain values to mapDataArray as text
        assertEquals(12, d.mapDataArraySub.get("listPlayers").get(1).getInt("playerMasterno"));
        // The mixed array ["p1", 7] keeps its members in order, "p1" then 7, as the list's
        // toString shows.
        assertEquals("[p1, 7]", d.mapDataArray.get("eventPid").toString());
        // an empty array is an empty object list; arrays of arrays are dropped
        assertTrue(d.mapDataArraySub.get("listGame").isEmpty());
        // An empty array lands only in mapDataArraySub, as an empty list, so a caller reading
        // object lists gets no null for it.
        assertNull(d.mapDataArray.get("listGame"));
        assertNull(d.mapDataArraySub.get("grid"));
        assertNull(d.mapDataArray.get("grid"));
    }
}
