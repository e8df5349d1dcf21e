// Host part, not app code: the native side of the Cocos2d-x match engine, as a Robolectric shadow of
// org.cocos2dx.cpp.GameActivity (registered in src/test/resources/robolectric.properties, with
// org.cocos2dx.cpp instrumented). It simulates nothing: the match (both squads, the events with the
// score after each, the half-time and full-time records) is asked of the game server at /play/simulation,
// with the server address and auth key setGameInformation hands over, as the engine did. This side
// plays the clock on the main looper and calls GameActivity's static callbacks the way the engine does.
// It extends ShadowActivity, as the shadow of an Activity subclass must.
package host;

import android.os.Handler;
import android.os.Looper;

import com.cytanor.model.LeagueType;
import com.cytanor.model.Player;
import com.cytanor.network.FBMService;

import org.cocos2dx.cpp.GameActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Scanner;

@Implements(GameActivity.class)
public class ShadowGameActivity extends ShadowActivity {

	/** Real milliseconds per match minute at speed 1. */
	static final long MINUTE_MS = 1000;
	static final int HALF_TIME_SECONDS = 5;
	static final int SUBSTITUTES = 3;
	/** Match minutes after an intervention before the manage tab is usable again. */
	static final int COOL_DOWN_MINUTES = 5;

	private static Handler handler;
	private static String baseUrl;
	private static String authKey;
	private static int gameno;
	private static int speed;
	private static JSONObject match;
	private static int[] formation, roles, tactics;
	private static boolean closedPMV, started, paused, background, halfTime, ended;
	private static int minute, nextEvent, homeGoal, awayGoal, subsUsed, coolDown;

	private static final Runnable tick = new Runnable() {
		@Override
		public void run() {
			minute++;
			GameActivity.displayPlayTimeMinute(minute, 0, 0, 0);

			JSONArray events = match.optJSONArray("listEvents");
			while (events != null && nextEvent < events.length() && events.optJSONObject(nextEvent).optInt("minute") <= minute) {
				JSONObject e = events.optJSONObject(nextEvent++);
				GameActivity.displaySimulatorStatus2(e.optString("text"), e.optInt("homeAwayType", 2), 0, e.optString("param", "{}"));
				if (e.optInt("homeGoal") != homeGoal || e.optInt("awayGoal") != awayGoal) {
					homeGoal = e.optInt("homeGoal");
					awayGoal = e.optInt("awayGoal");
					GameActivity.displaySimulatorScore(homeGoal, awayGoal);
				}
			}

			if (coolDown > 0) {
				coolDown--;
				GameActivity.displayShowTabGauge(1f - (float) coolDown / COOL_DOWN_MINUTES);
				if (coolDown == 0) {
					GameActivity.setInterruptStatus(1);
				}
			}

			if (minute == 45) {
				halfTime = true;
				GameActivity.showHalfTimePopup(0);
			} else if (minute == 90) {
				ended = true;
				GameActivity.endSimulator();
			} else {
				schedule();
			}
		}
	};

	/** Runs the clock one minute on unless play is stopped. */
	private static void schedule() {
		if (!started) {
			return;
		}
		handler.removeCallbacks(tick);
		if (!paused && !background && !halfTime && !ended) {
			handler.postDelayed(tick, MINUTE_MS / speed);
		}
	}

	/** Kick-off, once the match data is in and the pre-match view is closed. */
	private static void kickOff() {
		if (match == null || !closedPMV || started) {
			return;
		}
		started = true;
		GameActivity.startedSimulator();
		GameActivity.displaySimulatorScore(0, 0);
		GameActivity.displayPlayTimeMinute(0, 0, 0, 0);
		schedule();
	}

	private static JSONObject post(String path, String params) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(baseUrl + path).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(params.getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	private static String param(String key, Object value) throws Exception {
		return "&" + key + "=" + URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	@Implementation
	protected static void setGameInformation(String lang, int stPoint, int musicVolume, int effectVolume, long startdt, String authKey, int leagueType, String leagueName, int gameno, String homeAwayType, String homeClubName, String awayClubName, int homeColorInt, int awayColorInt, int homeGKColorInt, int awayGKColorInt, int roundno, String leagueDetail, String redirectServerStr, int gameSpeed, boolean isMyTourneyRetry, boolean isReplay) {
		final Handler h = new Handler(Looper.getMainLooper());
		handler = h;
		baseUrl = "http://" + redirectServerStr + (redirectServerStr.contains("/services") ? "" : "/services");
		ShadowGameActivity.authKey = authKey;
		ShadowGameActivity.gameno = gameno;
		speed = gameSpeed > 0 ? gameSpeed : 1;
		match = null;
		formation = roles = tactics = null;
		closedPMV = started = paused = background = halfTime = ended = false;
		minute = nextEvent = homeGoal = awayGoal = subsUsed = coolDown = 0;

		final boolean reportsGameno = LeagueType.forValue(leagueType) == LeagueType.LeagueType_PVP || LeagueType.forValue(leagueType) == LeagueType.LeagueType_Friend;
		final String params;
		try {
			params = "authKey=" + URLEncoder.encode(authKey, "UTF-8") + param("gameno", gameno) + param("leagueType", leagueType)
					+ param("homeAwayType", homeAwayType) + param("isReplay", isReplay ? "Y" : "N") + param("isMyTourneyRetry", isMyTourneyRetry ? "Y" : "N");
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		new Thread(() -> {
			String error;
			try {
				JSONObject reply = post(FBMService.TYPE_PLAY + FBMService.PLAY_SIMULATION, params);
				if (reply.optInt("resultCode") == 100) {
					JSONObject data = reply.getJSONObject("resultData");
					h.post(() -> {
						if (h != handler) {
							return;
						}
						match = data;
						formation = ints(data.optJSONArray("myFormation"));
						roles = ints(data.optJSONArray("myRoles"));
						tactics = ints(data.optJSONArray("myTactics"));
						if (reportsGameno) {
							GameActivity.setPvpGameno(data.optInt("gameno"));
						}
						kickOff();
					});
					return;
				}
				error = reply.optString("resultMessage");
			} catch (Exception ex) {
				error = ex.toString();
			}
			final String message = error;
			h.post(() -> {
				if (h == handler) {
					GameActivity.displaySimulatorError(message);
				}
			});
		}).start();
	}

	@Implementation
	protected static void setClosePMV() {
		closedPMV = true;
		kickOff();
	}

	@Implementation
	protected static void setActualStart(boolean isStart) {
		// The engine's own note that play is running; the clock here goes by its own flags.
	}

	@Implementation
	protected static void setMatchSpeedChange(int speed) {
		ShadowGameActivity.speed = speed;
		schedule();
	}

	@Implementation
	protected static void pauseCocos2dx() {
		paused = true;
		schedule();
	}

	@Implementation
	protected static void resumeCocos2dx() {
		paused = false;
		schedule();
	}

	@Implementation
	protected static void didEnterBackground() {
		background = true;
		schedule();
	}

	@Implementation
	protected static void willEnterForeground() {
		background = false;
		schedule();
	}

	@Implementation
	protected static void endCocos2dx() {
		ended = true;
		schedule();
		final GameActivity activity = GameActivity.getGameActivity();
		activity.runOnUiThread(activity::finish);
	}

	@Implementation
	protected static int getHalfTimeInterval() {
		return HALF_TIME_SECONDS;
	}

	@Implementation
	protected static void notifyHalfTimeEnded() {
		halfTime = false;
		schedule();
	}

	@Implementation
	protected static void setGameRecordFromSimulator(boolean isEndGame) {
		record(isEndGame, 0, match.optJSONObject(isEndGame ? "homeRecord" : "halfHomeRecord"));
		record(isEndGame, 1, match.optJSONObject(isEndGame ? "awayRecord" : "halfAwayRecord"));
	}

	private static void record(boolean isEndGame, int type, JSONObject r) {
		GameActivity.setGameRecordItem(isEndGame, type, r.optInt("goal"), r.optInt("shoot"), r.optInt("shootSuccess"), r.optInt("cornerKick"), r.optInt("offside"),
				r.optInt("yellowCard"), r.optInt("redCard"), r.optInt("foul"), r.optInt("possessionRate"), r.optInt("momPlayerno"), r.optString("momPlayerName"));
	}

	@Implementation
	protected static int getSubstituteCountFromSimulator() {
		return SUBSTITUTES - subsUsed;
	}

	@Implementation
	protected static void setAllPlayerArrayItemsFromSimulator() {
		players("myPlayers", 0);
	}

	@Implementation
	protected static void setOtherTeamAllPlayerArrayItemsFromSimulator() {
		players("otherPlayers", 1);
	}

	@Implementation
	protected static void setTutorialPlayerItemFromSimulator() {
		players("myPlayers", 2);
	}

	/** Hands each player of the list to the callback of the kind asked (0 own, 1 other team, 2 tutorial: until one is kept). */
	private static void players(String key, int kind) {
		JSONArray list = match == null ? null : match.optJSONArray(key);
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject p = list.optJSONObject(i);
			int playerno = p.optInt("playerno"), currLevel = p.optInt("currLevel"), backNumber = p.optInt("backNumber"), condition = p.optInt("condition"),
					health = p.optInt("health"), cost = p.optInt("cost"), mainPosition = p.optInt("mainPosition"), yellowCard = p.optInt("statusYellowCard"),
					redCard = p.optInt("statusRedCard"), injury = p.optInt("statusInjury"), overAllCost = p.optInt("skillOverall"),
					teamColor = p.optInt("teamColor", -1), lineupBKind = p.optInt("lineupB");
			String playerName = p.optString("playerName"), playerPic = p.optString("playerPic");
			float rate = (float) p.optDouble("rate", 0);
			int[] skillValues = ints(p.optJSONArray("skillSummary")), posValues = ints(p.optJSONArray("positionSummary"));
			if (kind == 0) {
				GameActivity.setAllPlayerArrayItem(playerno, currLevel, playerName, playerPic, backNumber, condition, health, cost, mainPosition,
						rate, yellowCard, redCard, injury, overAllCost, teamColor, lineupBKind, skillValues, posValues);
			} else if (kind == 1) {
				GameActivity.setOtherTeamAllPlayerArrayItem(playerno, currLevel, playerName, playerPic, backNumber, condition, health, cost, mainPosition,
						rate, yellowCard, redCard, injury, overAllCost, teamColor, lineupBKind, skillValues, posValues);
			} else if (GameActivity.setTutorialPlayerItem(playerno, currLevel, playerName, playerPic, backNumber, condition, health, cost, mainPosition,
						rate, yellowCard, redCard, injury, overAllCost, teamColor, lineupBKind, skillValues, posValues)) {
				return;
			}
		}
	}

	@Implementation
	protected static void updatePlayerInfoFromSimulator(Player player) {
		// Nothing is simulated: condition, health and cards stay as the server sent them.
	}

	@Implementation
	protected static int[] getFormationArrayFromSimulator(int count) {
		return slots(formation, count);
	}

	@Implementation
	protected static int[] getOtherTeamFormationArrayFromSimulator(int count) {
		return slots(match == null ? null : ints(match.optJSONArray("otherFormation")), count);
	}

	@Implementation
	protected static int[] getPlayerRolesArrayFromSimulator() {
		return slots(roles, 13);
	}

	@Implementation
	protected static int[] getTacticsArrayFromSimulator() {
		return slots(tactics, 6);
	}

	/**
	 * Takes the manager's changes (null = unchanged) and gives them back when asked. Players moved from
	 * the bench (slots 30 and up) onto the pitch count as substitutions. The change is reported to the
	 * server at /simulator/interruptChangePlayer (reply not read), and the manage tab fills up again
	 * over COOL_DOWN_MINUTES.
	 */
	@Implementation
	protected static void setInterruptDataToSimulator(int[] formationArray, int[] playerRolesArray, int[] tacticsArray) {
		if (formationArray != null) {
			for (int i = 0; i < 30 && i < formationArray.length; i++) {
				for (int j = 30; formation != null && j < formation.length; j++) {
					if (formationArray[i] > 0 && formationArray[i] == formation[j]) {
						subsUsed++;
					}
				}
			}
			formation = formationArray.clone();
		}
		if (playerRolesArray != null) {
			roles = playerRolesArray.clone();
		}
		if (tacticsArray != null) {
			tactics = tacticsArray.clone();
		}
		coolDown = COOL_DOWN_MINUTES;

		final String params;
		try {
			params = "authKey=" + URLEncoder.encode(authKey, "UTF-8") + param("gameno", gameno) + param("minute", minute)
					+ param("formation", join(formation)) + param("roles", join(roles)) + param("tactics", join(tactics));
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
		new Thread(() -> {
			try {
				post(FBMService.TYPE_SIMULATOR + FBMService.SIMULATOR_INTERRUPT_CHANGE_PLAYER, params);
			} catch (Exception ex) {
				// The match goes on with the changes held here.
			}
		}).start();
	}

	private static int[] ints(JSONArray array) {
		if (array == null) {
			return null;
		}
		int[] values = new int[array.length()];
		for (int i = 0; i < values.length; i++) {
			values[i] = array.optInt(i, -1);
		}
		return values;
	}

	/** A copy of count slots, -1 where the array has none. */
	private static int[] slots(int[] values, int count) {
		int[] copy = new int[count];
		Arrays.fill(copy, -1);
		for (int i = 0; values != null && i < count && i < values.length; i++) {
			copy[i] = values[i];
		}
		return copy;
	}

	private static String join(int[] values) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; values != null && i < values.length; i++) {
			sb.append(i > 0 ? "," : "").append(values[i]);
		}
		return sb.toString();
	}
}
