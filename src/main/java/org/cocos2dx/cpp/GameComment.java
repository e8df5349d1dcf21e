/*
 * Value holder for a comment string, two int type codes and a parameter string, set in the
 * constructor and read through getters; both int fields are package-visible.
 */
package org.cocos2dx.cpp;

class GameComment {
	private String commentStr;
	int homeAwayType;
	int myTeamType;
	private String paramStr;

	public GameComment(String _commentStr, int _homeAwayType, int _myTeamType, String _paramStr) {
		commentStr = _commentStr;
		homeAwayType = _homeAwayType;
		myTeamType = _myTeamType;
		paramStr = _paramStr;
	}

	public String getCommentStr() {
		return commentStr;
	}

	public int getHomeAwayType() {
		return homeAwayType;
	}

	public int getMyTeamType() {
		return myTeamType;
	}

	public String getParamStr() {
		return paramStr;
	}
}
