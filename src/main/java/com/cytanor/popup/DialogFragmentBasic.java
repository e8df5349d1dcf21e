/*
 * Shows a modal message dialog with either a single confirm button or an OK/Cancel pair. The
 * static show helpers build an instance through newInstance, which packs the dialog type, the text
 * and optional button labels into the arguments Bundle. onCreate reads them back and falls back to
 * string resources for missing labels, and onCreateView inflates the layout, sizes the message box
 * from its wrapped line count and wires the buttons. A button press plays a sound, dismisses the
 * dialog and then calls the caller's listener 100 ms later through a Handler. The static
 * dialogBasic field holds whichever instance ran onCreate last.
 */
package com.cytanor.popup;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.common.UtilityAndroid;

import java.util.HashMap;
import java.util.Map;

public class DialogFragmentBasic extends DialogFragment {

  private static final String TAG = DialogFragmentBasic.class.getName();
  /**
   * Reassigned in every onCreate, including for instances the system recreates. Being static, it
   * keeps pointing at the last instance even after that instance is dismissed.
   */
  public static DialogFragmentBasic dialogBasic;

  /**
   * These three heights go through UtilityAndroid.getPixels before being used as the message
   * view's height, chosen by line count in onCreateView.
   */
  private static final int MIN_MESSAGE_HEIGHT = 100;
  private static final int MIDDLE_MESSAGE_HEIGHT = 120;
  private static final int MAX_MESSAGE_HEIGHT = 246;

  private DialogType dialogType;
  private String message;
  private Spannable spannable;
  private String okStr;
  private String cancelStr;

  private TextView messageTextView;

  /**
   * Passes a null listener, so pressing OK only dismisses the dialog.
   */
  public static void showBasicAlertMessage(FragmentActivity activity, String message) {
    showBasicAlertMessage(activity, message, null);
  }

  public static void showBasicAlertMessage(FragmentActivity activity, Spannable spannable) {
    showBasicAlertMessage(activity, spannable, null);
  }

  /**
   * The dialog is shown inside one transaction that first removes any fragment tagged "dialog", so
   * a new alert replaces the old one instead of stacking on it. addToBackStack lets Back pop it.
   * If building or showing the dialog throws, for example when the activity's state is already
   * saved, the message falls back to a short Toast.
   */
  public static void showBasicAlertMessage(FragmentActivity activity, String message, OnOKClickListener listener) {
    try {
      FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
      Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
      if (prev != null) {
        ft.remove(prev);
      }
      ft.addToBackStack(null);

      DialogFragmentBasic dialog = DialogFragmentBasic.newInstance(DialogType.Type_Confirm, message);
      dialog.setOKListener(listener);
      dialog.show(ft, "dialog");
    }
    catch(Exception e) {
      Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * This is the Spannable twin of the String overload above, with the same replace, back stack and
   * Toast fallback behaviour.
   */
  public static void showBasicAlertMessage(FragmentActivity activity, Spannable spannable, OnOKClickListener listener) {
    try {
      FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
      Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
      if (prev != null) {
        ft.remove(prev);
      }
      ft.addToBackStack(null);

      DialogFragmentBasic dialog = DialogFragmentBasic.newInstance(DialogType.Type_Confirm, spannable);
      dialog.setOKListener(listener);
      dialog.show(ft, "dialog");
    }
    catch(Exception e) {
      Toast.makeText(activity, spannable, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * When transaction is false, show(FragmentManager, tag) is used instead. That path neither
   * removes an existing "dialog" fragment nor adds to the back stack. The Toast fallback here
   * skips a null activity; the transaction path dereferences it first, so a null activity lands in
   * the catch.
   */
  public static void showBasicAlertMessage(FragmentActivity activity, String message, OnOKClickListener listener, boolean transaction) {
    try {
      if (transaction) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
          ft.remove(prev);
        }
        ft.addToBackStack(null);

        DialogFragmentBasic dialog = DialogFragmentBasic.newInstance(DialogType.Type_Confirm, message);
        dialog.setOKListener(listener);
        dialog.show(ft, "dialog");
      }
      else {
        DialogFragmentBasic dialog = DialogFragmentBasic.newInstance(DialogType.Type_Confirm, message);
        dialog.setOKListener(listener);
        dialog.show(activity.getSupportFragmentManager(), "dialog");
      }
    }
    catch (Exception e) {
      if (activity != null) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Unlike the String overloads, there is no try/catch, so any failure in showing the dialog
   * reaches the caller.
   */
  public static void showBasicAlertMessage(FragmentActivity activity, Spannable spannable, OnOKClickListener listener, boolean transaction) {

      if (transaction) {
        FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
        Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
          ft.remove(prev);
        }
        ft.addToBackStack(null);

        DialogFragmentBasic dialog = DialogFragmentBasic.newInstance(DialogType.Type_Confirm, spannable);
        dialog.setOKListener(listener);
        dialog.show(ft, "dialog");
      }
      else {
        DialogFragmentBasic dialog = DialogFragmentBasic.newInstance(DialogType.Type_Confirm, spannable);
        dialog.setOKListener(listener);
        dialog.show(activity.getSupportFragmentManager(), "dialog");
      }

  }

  /**
   * This is a two-button dialog with caller-supplied labels; a null okStr or cancelStr falls back
   * to the default resource strings in onCreate. Exceptions are not caught.
   */
  public static void showDecisionAlertMessage(FragmentActivity activity, String message, String okStr, String cancelStr, OnOKClickListener okListener, OnCancelClickListener cancelListener) {
    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
    Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
    if (prev != null) {
      ft.remove(prev);
    }
    ft.addToBackStack(null);

    DialogFragmentBasic dialog = DialogFragmentBasic.newInstance(DialogType.Type_Decision, message, okStr, cancelStr);
    dialog.setOKListener(okListener);
    dialog.setCancelListener(cancelListener);
    dialog.show(ft, "dialog");
  }

  /**
   * Same as above, but transaction false skips removing the old "dialog" fragment and the
   * back-stack entry.
   */
  public static void showDecisionAlertMessage(FragmentActivity activity, String message, String okStr, String cancelStr, OnOKClickListener okListener, OnCancelClickListener cancelListener, boolean transaction) {
    if (transaction) {
      FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
      Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
      if (prev != null) {
        ft.remove(prev);
      }
      ft.addToBackStack(null);

      DialogFragmentBasic dialog = DialogFragmentBasic.newInstance(DialogType.Type_Decision, message, okStr, cancelStr);
      dialog.setOKListener(okListener);
      dialog.setCancelListener(cancelListener);
      dialog.show(ft, "dialog");
    }
    else {
      DialogFragmentBasic dialog = DialogFragmentBasic.newInstance(DialogType.Type_Decision, message, okStr, cancelStr);
      dialog.setOKListener(okListener);
      dialog.setCancelListener(cancelListener);
      dialog.show(activity.getSupportFragmentManager(), "dialog");
    }


  }

  /**
   * No labels are passed, so onCreate uses str_OK and str_CANCEL.
   */
  public static void showDecisionAlertMessage(FragmentActivity activity, String message, OnOKClickListener okListener, OnCancelClickListener cancelListener) {
    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
    Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
    if (prev != null) {
      ft.remove(prev);
    }
    ft.addToBackStack(null);

    DialogFragmentBasic dialog = DialogFragmentBasic.newInstance(DialogType.Type_Decision, message);
    dialog.setOKListener(okListener);
    dialog.setCancelListener(cancelListener);
    dialog.show(ft, "dialog");
  }

  public static void showDecisionAlertMessage(FragmentActivity activity, Spannable spannable, OnOKClickListener okListener, OnCancelClickListener cancelListener) {
    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
    Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
    if (prev != null) {
      ft.remove(prev);
    }

    ft.addToBackStack(null);

    DialogFragmentBasic dialog = DialogFragmentBasic.newInstance(DialogType.Type_Decision, spannable);
    dialog.setOKListener(okListener);
    dialog.setCancelListener(cancelListener);
    dialog.show(ft, "dialog");
  }

  /**
   * addBackStack is only consulted when transaction is true; the non-transaction path never adds a
   * back-stack entry.
   */
  public static void showDecisionAlertMessage(FragmentActivity activity, Spannable spannable, OnOKClickListener okListener, OnCancelClickListener cancelListener, boolean transaction, boolean addBackStack) {
    if (transaction) {
      FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
      Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
      if (prev != null) {
        ft.remove(prev);
      }

      if (addBackStack) {
        ft.addToBackStack(null);
      }


      DialogFragmentBasic dialog = DialogFragmentBasic.newInstance(DialogType.Type_Decision, spannable);
      dialog.setOKListener(okListener);
      dialog.setCancelListener(cancelListener);
      dialog.show(ft, "dialog");
    }
    else {
      DialogFragmentBasic dialog = DialogFragmentBasic.newInstance(DialogType.Type_Decision, spannable);
      dialog.setOKListener(okListener);
      dialog.setCancelListener(cancelListener);
      dialog.show(activity.getSupportFragmentManager(), "dialog");
    }

  }

  /**
   * Only the OK label is custom; the cancel label comes from str_CANCEL.
   */
  public static void showDecisionAlertMessage(FragmentActivity activity, Spannable spannable, String okStr, OnOKClickListener okListener, OnCancelClickListener cancelListener) {
    FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
    Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
    if (prev != null) {
      ft.remove(prev);
    }

    ft.addToBackStack(null);

    DialogFragmentBasic dialog = DialogFragmentBasic.newInstance(DialogType.Type_Decision, spannable, okStr);
    dialog.setOKListener(okListener);
    dialog.setCancelListener(cancelListener);
    dialog.show(ft, "dialog");
  }

  public static void showDecisionAlertMessage(FragmentActivity activity, Spannable spannable, String okStr, OnOKClickListener okListener, OnCancelClickListener cancelListener, boolean transaction) {
    if (transaction) {
      FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
      Fragment prev = activity.getSupportFragmentManager().findFragmentByTag("dialog");
      if (prev != null) {
        ft.remove(prev);
      }

      ft.addToBackStack(null);

      DialogFragmentBasic dialog = DialogFragmentBasic.newInstance(DialogType.Type_Decision, spannable, okStr);
      dialog.setOKListener(okListener);
      dialog.setCancelListener(cancelListener);
      dialog.show(ft, "dialog");
    }
    else {
      DialogFragmentBasic dialog = DialogFragmentBasic.newInstance(DialogType.Type_Decision, spannable, okStr);
      dialog.setOKListener(okListener);
      dialog.setCancelListener(cancelListener);
      dialog.show(activity.getSupportFragmentManager(), "dialog");
    }
  }

  /**
   * Everything needed to rebuild the dialog goes into the arguments, which the framework keeps
   * across recreation. The listeners are plain fields and not part of the Bundle, so a recreated
   * instance has none and its buttons only dismiss.
   */
  public static DialogFragmentBasic newInstance(DialogType type, String message, String okStr, String cancelStr) {
    DialogFragmentBasic dialog = new DialogFragmentBasic();
    Bundle args = new Bundle();
    // The enum is stored by its int value and turned back into a DialogType by forValue in
    // onCreate.
    args.putInt("dialogType", type.getValue());
    args.putString("message", message);
    args.putString("okStr", okStr);
    args.putString("cancelStr", cancelStr);
    dialog.setArguments(args);
    return dialog;
  }

  public static DialogFragmentBasic newInstance(DialogType type, String message) {
    DialogFragmentBasic dialog = new DialogFragmentBasic();
    Bundle args = new Bundle();
    args.putInt("dialogType", type.getValue());
    args.putString("message", message);
    dialog.setArguments(args);
    return dialog;
  }

  public static DialogFragmentBasic newInstance(DialogType type, Spannable spannable) {
    DialogFragmentBasic dialog = new DialogFragmentBasic();
    Bundle args = new Bundle();
    args.putInt("dialogType", type.getValue());
    // Stored as a CharSequence; onCreate casts it back to Spannable.
    args.putCharSequence("spannable", spannable);
    dialog.setArguments(args);
    return dialog;
  }

  public static DialogFragmentBasic newInstance(DialogType type, Spannable spannable, String okStr) {
    DialogFragmentBasic dialog = new DialogFragmentBasic();
    Bundle args = new Bundle();
    args.putInt("dialogType", type.getValue());
    args.putCharSequence("spannable", spannable);
    args.putString("okStr", okStr);
    dialog.setArguments(args);
    return dialog;
  }

  /**
   * Must be called before the user can press a button; both setters simply replace the field.
   */
  public void setOKListener(DialogFragmentBasic.OnOKClickListener listener) { parentOKListener = listener; }
  public void setCancelListener(DialogFragmentBasic.OnCancelClickListener listener) { parentCancelListener = listener; }

  /**
   * A null listener means the matching button only plays its sound and dismisses.
   */
  private OnOKClickListener parentOKListener = null;
  private OnCancelClickListener parentCancelListener = null;

  /**
   * The dialog is dismissed first, and the caller's callback is posted to run about 100 ms later
   * rather than inside the click. A listener that opens another "dialog" therefore starts after
   * this dismiss was requested.
   */
  private View.OnClickListener onClickOKListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      GlobalApplication.playEffect(14);
      dismiss();

      if (parentOKListener != null) {

        // new Handler() binds to the looper of the thread handling the click, which is the UI
        // thread, so the callback also runs there.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            parentOKListener.onDialogOKClick();
          }
        }, 100);
      }
    }
  };

  /**
   * This mirrors the OK handler with a different sound effect and the cancel listener.
   */
  private View.OnClickListener onCancelListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      GlobalApplication.playEffect(15);
      dismiss();

      if (parentCancelListener != null) {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
          @Override
          public void run() {
            parentCancelListener.onDialogCancelClick();
          }
        }, 100);
      }
    }
  };

  /**
   * Callers implement these to learn which button closed the dialog; each runs once per press,
   * after the dismiss.
   */
  public interface OnOKClickListener {
    void onDialogOKClick();
  }

  public interface OnCancelClickListener {
    void onDialogCancelClick();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    dialogBasic = this;
    setStyle(DialogFragment.STYLE_NORMAL, R.style.DialogTheme);
    // Back presses and outside touches do not close the dialog; only its buttons do.
    setCancelable(false);

    // getArguments is assumed non-null, so the dialog must be created through newInstance. A
    // missing dialogType reads as 0, which is Type_Confirm.
    dialogType = DialogType.forValue(getArguments().getInt("dialogType"));
    message = getArguments().getString("message");
    // This is null when the dialog was built with a plain String message.
    spannable = (Spannable)getArguments().getCharSequence("spannable");

    // Labels absent from the arguments, or stored as null, are replaced with the default OK and
    // Cancel resource strings.
    okStr = getArguments().getString("okStr");
    if(okStr == null) {
      okStr = getString(R.string.str_OK);
    }

    cancelStr = getArguments().getString("cancelStr");
    if(cancelStr == null) {
      cancelStr = getString(R.string.str_CANCEL);
    }
  }

  /**
   * Returns true when the text exactly equals one of the listed resource strings, or ends with one
   * of the bracketed codes. For example, "Payment failed (700)" matches the suffix "(700)". A null
   * message passes the equals checks but throws at endsWith, and the catch turns that into false.
   */
  private boolean isWarningMessage(String message) {
    try {
      int[] warningMsgs = new int[] {
          R.string.str_You_can_sign_only_one_sponsor_on_the_list,
          R.string.str_Short_gold,
          R.string.str_Short_money,
          R.string.str_Server_Error,
          R.string.str_Connection_Bad,
          R.string.str_Login_Error,
          R.string.str_FB_Info_Fetching_Error,
          R.string.str_FB_Session_Closed,
          R.string.str_FB_Login_Failed,
          R.string.str_Youth_Warning,
          R.string.str_Minimum_Build_Number_Dialog,
          R.string.str_System_Check
      };

      int [] warningNums = new int[] {
          900,
          700,
          1001
      };

      // Matching is exact and case-sensitive against the current locale's resources, so a listed
      // message with extra text appended does not match.
      for(int i=0;i<warningMsgs.length;i++) {
        String warningMsg = getResources().getString(warningMsgs[i]);
        if (warningMsg.equals(message)) {
          return true;
        }
      }

      // messages ending in one of these error codes, e.g. "(900)"
      for(int i=0;i<warningNums.length;i++) {
        String numStr = "("+warningNums[i]+")";
        if(message.endsWith(numStr)) {
          return true;
        }
      }

      return false;
    }
    catch(Exception e) {
      // a failed check is treated as not a warning
    }

    return false;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the DialogFragment attaches the returned view itself.
    View view = inflater.inflate(R.layout.popup_basic, container, false);

    messageTextView = (TextView)view.findViewById(R.id.messageText);
    // The spannable takes precedence when present. With both texts null, no sound plays and the
    // view shows empty text.
    if(spannable != null) {
      if (isWarningMessage(spannable.toString())) {
        GlobalApplication.playEffect(2);
      }

      messageTextView.setText(spannable);
    }
    else {
      if (isWarningMessage(message)) {
        GlobalApplication.playEffect(2);
      }
      messageTextView.setText(message);
    }

    // The work is posted so it runs after the TextView has been laid out; before layout
    // getLineCount reports 0 rather than the wrapped line count. For example, 3 lines gives the
    // 100 height, 4 or 5 lines give 120, and 6 or more give 246. Zero lines falls into the
    // smallest case.
    messageTextView.post(new Runnable() {
      @Override
      public void run() {
        int numLines = messageTextView.getLineCount();
        Log.d(TAG, "Number of Lines is " + numLines);

        if(numLines < 4) {
          // Only the height in the existing LayoutParams is mutated, so requestLayout below is
          // needed for the change to take effect.
          messageTextView.getLayoutParams().height = (int)UtilityAndroid.getPixels(MIN_MESSAGE_HEIGHT);
        }
        else if(numLines == 4 || numLines == 5) {
          messageTextView.getLayoutParams().height = (int)UtilityAndroid.getPixels(MIDDLE_MESSAGE_HEIGHT);
        }
        else if(numLines > 5) {
          messageTextView.getLayoutParams().height = (int)UtilityAndroid.getPixels(MAX_MESSAGE_HEIGHT);
        }
        messageTextView.requestLayout();
      }
    });

    RelativeLayout buttonsView = (RelativeLayout)view.findViewById(R.id.buttonsView);
    // Both the single OK label and the pair's labels are filled in; the visibility settings below
    // decide which set the user sees.
    TextView confirmOkTextView = (TextView)view.findViewById(R.id.singleOKText);
    confirmOkTextView.setText(okStr);

    TextView okTextView = (TextView)view.findViewById(R.id.okText);
    okTextView.setText(okStr);

    TextView cancelTextView = (TextView)view.findViewById(R.id.cancelText);
    cancelTextView.setText(cancelStr);

    // Any type other than Type_Confirm, including a null from forValue, gets the OK/Cancel pair.
    if (dialogType == DialogType.Type_Confirm) {
      buttonsView.setVisibility(View.GONE);
      confirmOkTextView.setVisibility(View.VISIBLE);
      confirmOkTextView.setOnClickListener(onClickOKListener);
    }
    else {
      buttonsView.setVisibility(View.VISIBLE);
      confirmOkTextView.setVisibility(View.GONE);
      okTextView.setOnClickListener(onClickOKListener);
      cancelTextView.setOnClickListener(onCancelListener);
    }

    return view;
  }

  /**
   * Each constant carries the int that is stored in the dialog's arguments Bundle.
   */
  public enum DialogType {
    Type_Confirm(0),
    Type_Decision(1);

    private final int value;
    private DialogType(int value) {
      this.value = value;
    }

    /**
     * This is filled once in the static block after the constants exist, mapping each stored int
     * back to its constant.
     */
    private static final Map<Integer, DialogType> typesByValue = new HashMap<Integer, DialogType>();
    static
    {
      for (DialogType type : DialogType.values())
      {
        typesByValue.put(type.value, type);
      }
    }

    /**
     * Returns null for an int with no matching constant.
     */
    public static DialogType forValue(int value)
    {
      return typesByValue.get(value);
    }

    public int getValue() {
      return value;
    }
  }

}
