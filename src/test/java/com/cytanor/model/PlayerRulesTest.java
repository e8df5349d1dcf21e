/*
 * Pins Player.getExpireKind(first argument, position, age): a first argument of 0 gives kind 2
 * even at age 40, and kind 3 comes at 37 for the CB value but only at 39 for GK.
 */
package com.cytanor.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The contract and retirement rule that the squad list, player card and renewals rest on. */
public class PlayerRulesTest {
    private static final int GK = 0, CB = 13; // server position values

    @Test
    public void expiredContractComesBeforeRetirementAndGoalkeepersRetireLater() {
        assertEquals(2, Player.getExpireKind(0, CB, 40));
        assertEquals(3, Player.getExpireKind(3, CB, 37));
        assertEquals(1, Player.getExpireKind(3, GK, 37));
        assertEquals(3, Player.getExpireKind(3, GK, 39));
        assertEquals(0, Player.getExpireKind(1, CB, 20));
        assertEquals(1, Player.getExpireKind(2, CB, 20));
    }
}
