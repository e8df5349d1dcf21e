package com.cytanor.model;

public class UniformColor {
	
	/**
	 * Must stay a valid index into colorArray; out-of-range uniform indexes fall back to it.
	 */
	public static final int WHITE_COLOR_INDEX			= 6; // colorArray의 흰색 인덱스
	
	/**
	 * Packed as 0xRRGGBB the same way RGB() does, so these can be compared directly with RGB
	 * results.
	 */
	private static final int GK_COLOR_1					= (154 << 16) + (154 << 8) + 154; //회색
	private static final int GK_COLOR_2					= (255 << 16) + (224 << 8) +   0; //노랑
	private static final int GK_COLOR_3					= (  0 << 16) + (192 << 8) +  64; //초록
	private static final int GK_COLOR_4					= ( 52 << 16) + ( 52 << 8) +  52; //검정
	private static final int GK_COLOR_5					= (96 << 16) + (0 << 8) + 128; //보라
	
	private static final int TEMP_AWAY_UNIFORM_COLOR	= RGB(253, 103, 103);
	
	/**
	 * Indexed by the team's uniform color index, so all three candidate lists need the same length
	 * as colorArray (12).
	 */
	private static final int[] gkColorCandidates_1		= 
	{ GK_COLOR_1, GK_COLOR_1, GK_COLOR_2, GK_COLOR_3, GK_COLOR_3, GK_COLOR_4 //6
	, GK_COLOR_4, GK_COLOR_1, GK_COLOR_5, GK_COLOR_5, GK_COLOR_3, GK_COLOR_2 //12
	};
	
	private static final int[] gkColorCandidates_2		= 
	{ GK_COLOR_3, GK_COLOR_3, GK_COLOR_1, GK_COLOR_1, GK_COLOR_4, GK_COLOR_3 //6
	, GK_COLOR_5, GK_COLOR_2, GK_COLOR_2, GK_COLOR_4, GK_COLOR_2, GK_COLOR_3 //12
	};
	
	private static final int[] gkColorCandidates_3		= 
	{ GK_COLOR_2, GK_COLOR_2, GK_COLOR_3, GK_COLOR_2, GK_COLOR_5, GK_COLOR_5 //6
	,  GK_COLOR_3, GK_COLOR_3, GK_COLOR_1, GK_COLOR_3, GK_COLOR_1, GK_COLOR_1 //12
	};
	
	private static final int[] colorArray			= {RGB(255,   0,   0), RGB(200,   0,   0), RGB(121,   7,  60), RGB(150,   0, 150)
													 , RGB(255, 249,   0), RGB(249, 164,  35), RGB(255, 255, 255), RGB( 26,  26,  26)
													 , RGB(  0, 144,  42), RGB(153, 209, 255), RGB(  0,  86, 211), RGB(  0,  61, 149)
												  };
	private int homeIndex;
	private int awayIndex;
	private int thirdIndex;

	public UniformColor(int homeIndex, int awayIndex, int thirdIndex) {
		this.homeIndex	= homeIndex;
		this.awayIndex	= awayIndex;
		this.thirdIndex	= thirdIndex;
	}

	/**
	 * 색상 정보를 RGB값으로 해주는 함수
	 * 
	 * @param _red		: 빨간색 코드 값
	 * @param _green	: 녹색 코드 값
	 * @param _blue		: 푸른색 코드값
	 * 
	 * @return 색상 정보 값
	 */
	public static int RGB(int _red, int _green, int _blue){
		return (_red << 16) + (_green << 8) + _blue;
	}

	/**
	 * 상대편에 매치되는 색상 정보
	 * 
	 * @param _myColor		: 자신의 색상 정보
	 * @param _otherColorArr: 상대편 색상 정보
	 * 
	 * @return	최종 색상 정보
	 */
	public static int getMatchColorIndex(int _myColor, int[] _otherColorArr){
		// Swaps the first two entries in the caller's array, so the caller sees the array changed.
		// The array needs at least 3 entries. The value returned is the matching entry, or -1 if
		// none of the three fits.
		int cnt = 0;
		
		// 첫 번째와 두 번째 후보의 순서를 바꿔서 검사
		int tmp = _otherColorArr[0];
		_otherColorArr[0] = _otherColorArr[1];
		_otherColorArr[1] = tmp;

		while(cnt < 3){
			if(_myColor != _otherColorArr[cnt] && isMatch(_myColor, _otherColorArr[cnt])){
				return _otherColorArr[cnt];
			}
			cnt++;
		}
		cnt = -1;

		return cnt;
	}
	
	/**
	 * 유니폼 색상 인덱스로 RGB 값을 가져오는 함수
	 * 
	 * @param _colorIndex
	 * @param isPreGame_awayChoice
	 * 
	 * @return RGB 색상 값
	 */
	public static int getUniformColorIntFromIndex(int _colorIndex, boolean isPreGame_awayChoice)
	{
		int tmpColorInt = TEMP_AWAY_UNIFORM_COLOR;
		if(_colorIndex != -1){
			// Indexes past the table fall back to white; -1 keeps the temporary away color.
			if(_colorIndex >= colorArray.length){
				_colorIndex = WHITE_COLOR_INDEX;
			}
			tmpColorInt = colorArray[_colorIndex];
		}
		// A white away kit in the pre-game away choice is drawn slightly off-white.
		if(isPreGame_awayChoice && _colorIndex == WHITE_COLOR_INDEX){
			tmpColorInt = RGB(242, 242, 242);
		}
		return tmpColorInt;
	}
	
	/**
	 * 골키퍼색상 RGB 정보값 가져오는 함수
	 * 
	 * @param _myColor		: 자신의 컬러 인덱스
	 * @param _otherColor	: 상대 컬러 인덱스
	 * @param _gkOtherColor	: 상대 골키퍼 색상 값
	 * 
	 * @return GK Color(RGB) 값 출력
	 */
	public static int getGKColorInteger( int _myColor, int _otherColor, int _gkOtherColor){
		// Both indexes are clamped into 0..11 so the candidate tables can't be read out of bounds.
		if(_myColor < 0)	_myColor	= 0;
		if(_otherColor < 0)	_otherColor	= 0;
		
		if(_myColor >= gkColorCandidates_1.length){
			_myColor = gkColorCandidates_1.length - 1;
		}
		if(_otherColor >= gkColorCandidates_3.length){
			_otherColor = gkColorCandidates_3.length - 1;
		}
		
		boolean isSimilarToOther = false;
		int myGKColorInt = gkColorCandidates_1[_myColor];
		// Swaps to the second candidate when the first goalkeeper color clashes with specific
		// opponent kit indexes.
		if(myGKColorInt == GK_COLOR_1 && (_otherColor == WHITE_COLOR_INDEX || _otherColor == 9)){
			isSimilarToOther = true;
		}
		else if(myGKColorInt == GK_COLOR_2 && (_otherColor == 4 || _otherColor == 5)){
			isSimilarToOther = true;
		}
		else if(myGKColorInt == GK_COLOR_3 && (_otherColor == 8)){
			isSimilarToOther = true;
		}
		else if(myGKColorInt == GK_COLOR_4 && (_otherColor == 7)){
			isSimilarToOther = true;
		}
		else if(myGKColorInt == GK_COLOR_5 && (_otherColor == 3)){
			isSimilarToOther = true;
		}
		if(isSimilarToOther)
		{
			myGKColorInt = gkColorCandidates_2[_myColor];
		}
		
		// If the result equals the opponent goalkeeper's color, the pick comes from the third
		// list, indexed by the opponent's kit rather than this team's.
		if(_gkOtherColor == myGKColorInt)
			myGKColorInt = gkColorCandidates_3[_otherColor];
		
		return myGKColorInt;
	}

	/**
	 * Returns false only for the listed pairs of close colorArray indexes; the list is not
	 * symmetric, e.g. (2,7) is a clash but (7,2) is not.
	 */
	private static boolean isMatch(int _myColor, int _otherColor){
		return	 !(	(_myColor == 0 && _otherColor == 1)
					||
					(_myColor == 1 && (_otherColor == 0 || _otherColor == 2))
					||
					(_myColor == 2 && (_otherColor == 1 || _otherColor == 3 || _otherColor == 7 ))
					||
					(_myColor == 3 && _otherColor == 2)
					||
					(_myColor == 4 && _otherColor == 5)
					||
					(_myColor == 5 && _otherColor == 4)
					||
					(_myColor == 9 && _otherColor == 10)
					||
					(_myColor == 10 && (_otherColor == 9 || _otherColor == 11))
					||
					(_myColor == 11 && (_otherColor == 10|| _otherColor == 7))
				);
	}
}
