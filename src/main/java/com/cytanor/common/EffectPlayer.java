/*
 * Preloads a fixed set of effect sounds into one SoundPool and plays them by index. The
 * constructor loads each raw resource and stores the returned sample id in the slot named by the
 * matching constant. playEffect maps a constant to its sample id and scales the volume by the
 * saved effect-volume setting, which it reads again on every call. SoundPool loads asynchronously,
 * so a play issued right after construction can stay silent until that sample has finished
 * loading.
 */
package com.cytanor.common;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.cytanor.R;

public class EffectPlayer {
    /**
     * Each constant is both a slot in effectId and the argument to playEffect. The values run
     * without gaps from 0 to 20, so they fit an array of NUM_EFFECT_SOUND entries.
     */
    public static final int UNLOCK_EFFECT = 0;          //[이펙트-페이징]
    public static final int SWITCH_EFFECT = 1;          //[이펙트-스위치]
    public static final int WARNING_EFFECT = 2;         //[이펙트-경고]
    public static final int TRAINING_EFFECT = 3;        // [이펙트-훈련]
    public static final int UPGRADE_EFFECT = 4;         // [이펙트-구단 업그레이드]
    public static final int SCOUTING_EFFECT = 5;        // [이펙트-스카우팅]
    public static final int AGENT_EFFECT = 6;           // [이펙트-에이전트]
    public static final int PLAYER_APPEAR_EFFECT = 7;   // [이펙트-선수입장]
    public static final int PLAYER_SIGN_EFFECT = 8;     // [이펙트-계약]
    public static final int GET_MONEY_EFFECT = 9;       //  [이펙트-재화획득]
    public static final int GET_GOLD_EFFECT = 10;        //   [이펙트-골드사용]
    public static final int GET_ITEM_EFFECT = 11;         //     [이펙트-아이템획득]
    public static final int MESSAGE__EFFECT = 12;         //    [이펙트-메시지]
    public static final int  GAUGE__EFFECT = 13;          //    [이펙트-게이지]
    public static final int OK_EFFECT = 14;               //     [이펙트-OK/삭제]
    public static final int CANCEL_EFFECT = 15;            //      [이펙트-취소]
    public static final int EVENT_BAD_EFFECT = 16;          //       [이펙트-이벤트(나쁨)]
    public static final int EVENT_GOOD_EFFECT = 17;         //         [이펙트-이벤트(좋음)]
    public static final int EVENT_BEST_EFFECT = 18;         //       [이펙트-이벤트(최고)]
    public static final int GET_HONOR_EFFECT = 19;          // [이펙트- 명예의 전당 선수 획득]
    public static final int ENHANCE_PLAYER_EFFECT = 20;        // [이펙트-선수 강화]

    /**
     * Must stay one above the highest constant, or storing a new effect in the constructor throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int NUM_EFFECT_SOUND = 21;

    /**
     * Holds SoundPool sample ids, which are not the constant values themselves, indexed by the
     * effect constants.
     */
    private int[] effectId;
    private SoundPool sound;

    public EffectPlayer(Context context) {
        effectId = new int[NUM_EFFECT_SOUND];

        // Only one stream is allowed, so starting an effect while another is still sounding can
        // cut the earlier one off.
        sound = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        effectId[UNLOCK_EFFECT] = sound.load(context, R.raw.effect_1paging, 1);
        effectId[SWITCH_EFFECT] = sound.load(context, R.raw.effect_2switch, 1);
        effectId[WARNING_EFFECT] = sound.load(context, R.raw.effect_3warning, 1);
        effectId[TRAINING_EFFECT] = sound.load(context, R.raw.effect_4training, 1);
        effectId[UPGRADE_EFFECT] = sound.load(context, R.raw.effect_5fa_upgrade, 1);
        effectId[SCOUTING_EFFECT] = sound.load(context, R.raw.effect_6scouting, 1);
        effectId[AGENT_EFFECT] = sound.load(context, R.raw.effect_7agent, 1);
        effectId[PLAYER_APPEAR_EFFECT] = sound.load(context, R.raw.effect_8player_appear, 1);
        effectId[PLAYER_SIGN_EFFECT] = sound.load(context, R.raw.effect_9player_sign, 1);
        effectId[GET_MONEY_EFFECT] = sound.load(context, R.raw.effect_10getmoney, 1);
        // Slot 10 is filled from the usemoney resource, which matches the gold-use label on its
        // constant.
        effectId[GET_GOLD_EFFECT] = sound.load(context, R.raw.effect_11usemoney, 1);
        effectId[GET_ITEM_EFFECT] = sound.load(context, R.raw.effect_12getitem, 1);
        effectId[MESSAGE__EFFECT] = sound.load(context, R.raw.effect_13messagenoti, 1);
        effectId[GAUGE__EFFECT] = sound.load(context, R.raw.effect_14gauge, 1);
        effectId[OK_EFFECT] = sound.load(context, R.raw.effect_15ok, 1);
        effectId[CANCEL_EFFECT] = sound.load(context, R.raw.effect_16cancel, 1);
        effectId[EVENT_BAD_EFFECT] = sound.load(context, R.raw.effect_17eventbad, 1);
        effectId[EVENT_GOOD_EFFECT] = sound.load(context, R.raw.effect_18eventgood, 1);
        effectId[EVENT_BEST_EFFECT] = sound.load(context, R.raw.effect_19eventbest, 1);
        effectId[GET_HONOR_EFFECT] = sound.load(context, R.raw.effect_20gethonor, 1);
        effectId[ENHANCE_PLAYER_EFFECT] = sound.load(context, R.raw.effect_21strenthen, 1);
    }

    /**
     * effectIndex must be one of the constants from 0 to 20; any other value throws from the array
     * access.
     */
    public void playEffect(int effectIndex) {
        int volume = SettingDataManager.getIntSettingData("volumeEffect");
        // Multiplying by 1.0f forces float division, so a setting of 80 gives 0.8 on both
        // channels, where int division would give 0. Priority 1, loop 0 (play once) and rate 1.0
        // (normal speed) are used.
        sound.play(effectId[effectIndex], volume * 1.0f / 100, volume * 1.0f / 100, 1, 0, 1.0f);
    }

}
