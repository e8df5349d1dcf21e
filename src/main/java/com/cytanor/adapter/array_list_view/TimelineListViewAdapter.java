/*
 * Binds each SERVER_DATA row of the timeline into a list item: it shows either a composed emblem
 * or a profile picture, fills the message with substituted parameters, picks the collapsed or
 * expanded message view, and formats the registration time. The row's mapData holds shared state.
 * customSetting reads "expanded" and "ellipsize", a layout listener writes "ellipsize" back, and
 * the click listeners write "expanded" and then rebind the row through getView. The constructor
 * must append the key and id arrays in matching order so the holder maps in the base class can be
 * filled.
 */
package com.cytanor.adapter.array_list_view;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cytanor.ActivityGameScreen;
import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.PlayerImage;
import com.cytanor.common.UtilityAndroid;
import com.cytanor.common.UtilityImage;
import com.cytanor.common.UtilityString;
import com.cytanor.define.Define;
import com.cytanor.network.server_query.SERVER_DATA;
import com.cytanor.popup.DialogFragmentEventView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

public class TimelineListViewAdapter extends ServerDataArrayListViewAdapter {
  // adapter specific member variable only
  String[] keysImageView = { "emblemPic", "profilePicBG", "profilePic", "arrow" };
  /**
   * Keys and ids pair by index: key i names the view whose id is entry i, so both arrays must keep
   * the same length and order.
   */
  Integer[] resIdsImageView = {
      R.id.emblemPic,
      R.id.profilePicBG,
      R.id.profilePic,
      R.id.arrow
  };

  /**
   * Same index pairing as the image arrays; "message" is the collapsed text and "messageFull" the
   * expanded one.
   */
  String[] keysTextView = { "textTime", "message", "messageFull" };
  Integer[] resIdsTextView = {
      R.id.textTime,
      R.id.message,
      R.id.messageFull
  };

  /**
   * "touchBox" takes taps on the row body and "arrowBox" holds the expand arrow; both get
   * listeners at the end of customSetting.
   */
  String[] keysRelativeView = { "touchBox", "arrowBox" };
  Integer[] resIdsRelativeView = {
      R.id.touchBox,
      R.id.arrowBox
  };

  /**
   * Used by the click listeners to find the on-screen child of a row so they can rebind it in
   * place.
   */
  private ListView listView;

  public TimelineListViewAdapter(FragmentActivity activity, int layoutResID,
                                 ListView listView, ArrayList<SERVER_DATA> arr) {
    super(activity, layoutResID, arr);

    // Assigned after the super call, so it replaces any value the base constructor set.
    inflateLayoutResId = R.layout.custom_list_item_timeline;

    this.listView = listView;

    // Each key list is appended together with its id list, which keeps the base-class lists
    // aligned by index.
    Collections.addAll(arrayListKeysTextView, keysTextView);
    Collections.addAll(arrayListResIdsTextView, resIdsTextView);
    Collections.addAll(arrayListKeysImageView, keysImageView);
    Collections.addAll(arrayListResIdsImageView, resIdsImageView);
    Collections.addAll(arrayListKeysRelativeLayout, keysRelativeView);
    Collections.addAll(arrayListResIdsRelativeLayout, resIdsRelativeView);
  }

  /**
   * Reads the row through currentData, a base-class field, so it relies on that field already
   * holding the row for position.
   */
  @Override
  public void customSetting(CustomHolder holder, View convertView,
                            ViewGroup parent, int position) {
    // Get proper emblem images.
    ImageView emblemPic = holder.mapImageView.get("emblemPic");
    CircleImageView profilePic = (CircleImageView) holder.mapImageView.get("profilePic");
    CircleImageView profilePicBG = (CircleImageView) holder.mapImageView.get("profilePicBG");

    String pic = currentData.getString("pic");
    // A value of exactly "emblem" selects the emblem view. Any other value is treated as a picture
    // source, and the unused views are made INVISIBLE rather than GONE, so they keep their layout
    // space.
    if (pic.equals("emblem")) {
      emblemPic.setVisibility(View.VISIBLE);
      profilePic.setVisibility(View.INVISIBLE);
      profilePicBG.setVisibility(View.INVISIBLE);

      // Builds one drawable from three emblem parts, each with its own color value.
      Drawable emblemDrawable = UtilityImage.GetEmblemImage(context,
                                                            currentData.getInt("emblem1"),
                                                            currentData.getInt("emblem2"),
                                                            currentData.getInt("emblem3"),
                                                            currentData.getInt("emblem1Color"),
                                                            currentData.getInt("emblem2Color"),
                                                            currentData.getInt("emblem3Color"));
      emblemPic.setImageDrawable(emblemDrawable);
    } else {
      emblemPic.setVisibility(View.INVISIBLE);
      profilePic.setVisibility(View.VISIBLE);
      profilePicBG.setVisibility(View.VISIBLE);

      // 이벤트 페이지에서는 사진 URL이 넘어온다.
      if (pic.contains("http:") || pic.contains("https:")) {
        // Glide loads the image asynchronously into profilePic.
        Glide.with(activity)
            .load(pic)
            .into(profilePic);
      } else {
        // 선수 사진 Crop
        new PlayerImage(context, profilePic, pic, Define.PLAYER_FACE_CROP_RECT);
      }
    }

    // Message 세팅
    // GET message param
    HashMap<String, String> messageParamMap = UtilityString.getMessageParamHashMap(currentData.getString("messageParam"));

    // Set timeline item message.
    TextView message = holder.mapTextView.get("message");
    final TextView messageFull = holder.mapTextView.get("messageFull");
    String messageString = currentData.getString("message");
    // The same spannable goes to both text views, so expanding later only swaps visibility and
    // never reformats the text.
    Spannable messageSpannable = UtilityString.replaceMessageParamValue(messageString, messageParamMap);
    message.setText(messageSpannable);
    messageFull.setText(messageSpannable);

    // expand flag
    boolean expanded = (currentData.getInt("expanded") == 1) ? true : false;

    // 펼쳐진 상태면 전체 메시지를 보인다.
    if (expanded) {
      // GONE takes the hidden view out of the layout, so the row height follows whichever text is
      // shown.
      message.setVisibility(View.GONE);
      messageFull.setVisibility(View.VISIBLE);
    } else {
      message.setVisibility(View.VISIBLE);
      messageFull.setVisibility(View.GONE);
    }

    // 한줄로 할때의 과정
    // 1. 서버 아이템이 ellipsize=1 이면 => 세모 안보임
    // 2. 서버 아이템이 ellipsize=2 => 일단 세모가 보이게 함.
    //   1) trim 된 상태이고 ( clear 하거나, 클릭해서 trim 상태가 풀린 상태 ) => 아이템의 데이터 1 로 set..
    //   2) textview 최대줄수 까지 확장한 상태여서 ( trim 이 풀린 상태 ) => 세모 보임
    int ellipsize = currentData.getInt("ellipsize");
    // Value 1 means the text is known to fit, so the arrow is hidden. Value 2 on a collapsed row
    // shows the arrow. Any other value, or 2 on an expanded row, hides the arrow, and a collapsed
    // row is then measured after layout.
    if (ellipsize == 1) {
      holder.mapRelativeLayout.get("arrowBox").setVisibility(View.INVISIBLE);
    } else if (ellipsize == 2 && !expanded) {
      holder.mapRelativeLayout.get("arrowBox").setVisibility(View.VISIBLE);
    } else {
      holder.mapRelativeLayout.get("arrowBox").setVisibility(View.INVISIBLE);

      if (!expanded) {
        // 줄수가 1줄인지 체크한다.
        message.setTag(position);
        // The check waits for layout because the message has no Layout to count lines on until it
        // has been laid out.
        message.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          @Override
          public void onGlobalLayout() {
            if (null != message) {
              // Ensure you call it only once :
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // The listener is removed on its first call so each binding measures once. The
                // removeOn form exists only from JELLY_BEAN on.
                message.getViewTreeObserver().removeOnGlobalLayoutListener(this);
              } else {
                //noinspection deprecation
                message.getViewTreeObserver().removeGlobalOnLayoutListener(this);
              }

              // Here you can get the line count
              int lineCount = message.getLayout().getLineCount();
              // On a multi-line layout, the ellipsis count of the last line shows whether text was
              // cut. For example, a 3-line layout whose last line hides 12 characters gives
              // getEllipsisCount(2) = 12, so the row is marked 2 and the list is rebound to show
              // the arrow.
              if (lineCount > 1 ) {
                int lines = message.getLayout().getEllipsisCount(lineCount - 1);

                if (lines > 0) {
                  // 1. trimmed 상태인데 세모가 보이지 않을때 => 뭔가 에러 ( ellipsize 가 2로 안잡혀서 그런듯 )
                  int positionOfView = (int) message.getTag();
                  arrayList.get(positionOfView).mapData.remove("ellipsize");
                  // Values are stored as strings and read back through getInt.
                  arrayList.get(positionOfView).mapData.put("ellipsize", "2");

                  // trim 된 상태를 코드로 임의로 만들어준다.
                  TimelineListViewAdapter.this.notifyDataSetChanged();
                } else {
                  // 2. trimmed 상태아닌데, 2줄 이상일때
                  arrayList.get(position).mapData.remove("ellipsize");
                  // Storing "1" caches the result, so later bindings of this row skip the
                  // measurement and keep the arrow hidden.
                  arrayList.get(position).mapData.put("ellipsize", "1");
                }
              } else {
                // 3. trimmed 상태아닌데 1줄로 보임 (정상)
                arrayList.get(position).mapData.remove("ellipsize");
                arrayList.get(position).mapData.put("ellipsize", "1");
              }
            }
          }
        });
      }
    }

    // Get timeline time string
    holder.mapTextView.get("textTime").setText(getTimelineTimeString(currentData.getLong("regdt")));

    // initialize view clicked listener
    RelativeLayout touchBox = holder.mapRelativeLayout.get("touchBox");
    // The listeners are shared instances; each one finds its row from the clicked view at click
    // time rather than capturing a position.
    touchBox.setOnClickListener(onClickGoToPopup);

    RelativeLayout arrowBox = holder.mapRelativeLayout.get("arrowBox");
    arrowBox.setOnClickListener(onClickArrow);
  }

  /**
   * On a collapsed row marked 2, the first tap expands the message. Otherwise the tap goes to the
   * event popup for category 2, or to a page chosen by timelineId for category 1. Other categories
   * and ids do nothing.
   */
  private View.OnClickListener onClickGoToPopup = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      // 눌러진 position 찾기
      int positionOfView = UtilityAndroid.findListViewPosition(view);
      // The selected row is kept in a base-class field, which the share callback reads later.
      selectedServerData = arrayList.get(positionOfView);

      boolean expanded = (selectedServerData.getInt("expanded") == 1) ? true : false;
      int ellipsize = selectedServerData.getInt("ellipsize");

      // 현재 trimmed 상태이고, 2줄이상이면 trimmed 풀고
      // 그렇지 않으면 팝업으로 간다.
      if (!expanded && ellipsize == 2) {
        GlobalApplication.playEffect(1);

        // expanded flag 1로 set
        selectedServerData.mapData.remove("expanded");
        selectedServerData.mapData.put("expanded", "1");

        // 갱신해주고
        int first = listView.getFirstVisiblePosition();
        // Child indexes count from the first visible row. For example, row 12 with first visible
        // row 9 is child 3. Passing that child to getView rebinds only this row, with no
        // notifyDataSetChanged.
        View v = listView.getChildAt(positionOfView - first);
        getView(positionOfView, v, listView);
      } else {
        // 팝업창으로 가자
        int timelineCategory = selectedServerData.getInt("timelineCategory");
        if (timelineCategory == 2) {
          GlobalApplication.playEffect(1);

          // 이벤트 popup창 보이기
          showTimelineEventPopup(selectedServerData);
        } else if (timelineCategory == 1) {
          int timelineId = selectedServerData.getInt("timelineId");
          if (timelineId == 7) {
            GlobalApplication.playEffect(1);
            ((ActivityGameScreen) activity).goToPage(2, 4);
          } else if (timelineId == 1) {
            GlobalApplication.playEffect(1);
            ((ActivityGameScreen) activity).goToPage(6, 0);
          } else if (timelineId == 2) {
            GlobalApplication.playEffect(1);
            ((ActivityGameScreen) activity).goToPage(6, 0);
          }
        }
      }
    }
  };

  /**
   * Unlike the body tap, this always expands the tapped row without checking ellipsize; the arrow
   * is only visible when ellipsize is 2 and the row is collapsed.
   */
  private View.OnClickListener onClickArrow = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      GlobalApplication.playEffect(1);

      // 눌러진 position 찾기
      int positionOfView = UtilityAndroid.findListViewPosition(view);

      // 타임라인 이벤트 trim 펼치기
      selectedServerData = arrayList.get(positionOfView);

      // expanded flag 1로 set
      selectedServerData.mapData.remove("expanded");
      selectedServerData.mapData.put("expanded", "1");

      // 갱신해주고
      int first = listView.getFirstVisiblePosition();
      View v = listView.getChildAt(positionOfView - first);
      getView(positionOfView, v, listView);
    }
  };

  private void showTimelineEventPopup(SERVER_DATA selectedServerData) {
    // DialogFragment.show() will take care of adding the fragment
    // in a transaction.  We also want to remove any currently showing
    // dialog, so make our own transaction and take care of that here.
    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
    // Any fragment tagged "dialog" is removed in the same transaction that shows the new one, so
    // only one event popup exists at a time. Adding to the back stack lets Back dismiss it.
    Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
    if (prev != null) {
      ft.remove(prev);
    }
    ft.addToBackStack(null);

    // Create and show the dialog.
    DialogFragmentEventView newFragment = DialogFragmentEventView.newInstance(selectedServerData, false);
    newFragment.show(ft, "dialog");

    // The callback marks shareYN as "Y" on the adapter's selectedServerData field, which is
    // whatever row is selected when sharing completes, not the parameter captured here.
    newFragment.setOnShareCallback(new DialogFragmentEventView.OnShareCallback() {
      @Override
      public void onShareComplete() {
        TimelineListViewAdapter.this.selectedServerData.mapData.remove("shareYN");
        TimelineListViewAdapter.this.selectedServerData.mapData.put("shareYN", "Y");
      }
    });
  }

  /**
   * Picks a format by comparing year, month and day of month with now. A time from today gives "a
   * h:mm". A day exactly one earlier in the same month adds the yesterday prefix. Other dates in
   * the same year give "MMM d a h:mm", and other years add "yyyy".
   */
  private String getTimelineTimeString(long millisecondSince) {
    String strRet;

    Calendar registeredTime = Calendar.getInstance();
    registeredTime.setTimeInMillis(millisecondSince);

    Calendar currentTime = Calendar.getInstance();

    if (currentTime.get(Calendar.YEAR) == registeredTime.get(Calendar.YEAR)) {
      if (currentTime.get(Calendar.MONTH) == registeredTime.get(Calendar.MONTH)) {
        if (currentTime.get(Calendar.DATE) == registeredTime.get(Calendar.DATE)) {
          // 오늘인 경우
          strRet = UtilityAndroid.getLocalDateFormatString("a h:mm", millisecondSince);
        } else if (currentTime.get(Calendar.DATE) - registeredTime.get(Calendar.DATE) == 1) {
          // 어제인 경우
          strRet = String.format("%s %s", resources.getString(R.string.str_Yesterday),
              UtilityAndroid.getLocalDateFormatString("a h:mm", millisecondSince));
        } else {
          // 같은 달인 경우
          strRet = UtilityAndroid.getLocalDateFormatString("MMM d a h:mm", millisecondSince);
        }
      } else {
        // 같은 해인 경우
        strRet = UtilityAndroid.getLocalDateFormatString("MMM d a h:mm", millisecondSince);
      }
    } else {
      // 다른 해인 경우
      strRet = UtilityAndroid.getLocalDateFormatString("yyyy MMM d a h:mm", millisecondSince);
    }

    return strRet;
  }

}
