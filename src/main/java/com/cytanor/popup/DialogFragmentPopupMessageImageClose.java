/*
 * Shows a dialog with a title, a message, a background image and one button. Each static factory
 * stores the title, the message text and an integer type code (0 to 3) in the argument bundle.
 * onCreate reads those arguments back into fields, and onCreateView fills the inflated layout from
 * the fields and wires the button. Types 0 and 2 close on the first click. Types 1 and 3 first
 * swap in a result message and relabel the button, then close on a second click. When the dialog
 * is dismissed, a registered callback runs about 100 ms later through a Handler.
 */
package com.cytanor.popup;

import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytanor.R;

public class DialogFragmentPopupMessageImageClose extends DialogFragment {
    
    /**
     * Stays null until setDismissCallback is called, and onDismiss then skips the delayed
     * callback.
     */
    private DismissCallback dismissCallback = null;

    public interface DismissCallback {
        void onDismissTimeline();
    }
    
    public void setDismissCallback(DismissCallback callback){
        dismissCallback = callback;
    }
    
    String title;
    String popupMessage;
    Drawable bgImage;
    
    // Alternate constructor
    public static DialogFragmentPopupMessageImageClose newInstance(String title, String popupMessage, Drawable bgImage) {
        // Every factory builds the instance the same way and differs only in the type code and the
        // keys it stores.
        DialogFragmentPopupMessageImageClose f = new DialogFragmentPopupMessageImageClose();

        Bundle args = new Bundle();
        // message types
        // 0 - popupMessage
        // 1 - popupMessage and resultMessage
        // 2 - spannablePopupMessage
        // 3 - spannablePopupMessage and spannableResultMessage
        args.putInt("type", 0);
        args.putString("title", title);
        args.putString("popupMessage", popupMessage);
        f.setArguments(args);
        // The drawable goes into a field rather than the bundle, so it is set directly on the new
        // instance.
        f.setBgImage(bgImage);
        return f;
    }
    
    public void setBgImage(Drawable drawable){
        bgImage = drawable;
    }
    
    String resultMessage;
    
    public static DialogFragmentPopupMessageImageClose newInstance(String title, String popupMessage, String resultMessage, Drawable bgImage) {
        DialogFragmentPopupMessageImageClose f = new DialogFragmentPopupMessageImageClose();

        Bundle args = new Bundle();
        // message types
        // 0 - popupMessage
        // 1 - popupMessage and resultMessage
        // 2 - spannablePopupMessage
        // 3 - spannablePopupMessage and spannableResultMessage
        args.putInt("type", 1);
        args.putString("title", title);
        args.putString("popupMessage", popupMessage);
        // The result message is stored only for type 1 and stays hidden until the first button
        // click.
        args.putString("resultMessage", resultMessage);
        f.setArguments(args);
        f.setBgImage(bgImage);
        return f;
    }
    
    Spannable spannablePopupMessage;
    
    public static DialogFragmentPopupMessageImageClose newInstance(String title, Spannable spannablePopupMessage, Drawable bgImage) {
        DialogFragmentPopupMessageImageClose f = new DialogFragmentPopupMessageImageClose();

        Bundle args = new Bundle();
        // message types
        // 0 - popupMessage
        // 1 - popupMessage and resultMessage
        // 2 - spannablePopupMessage
        // 3 - spannablePopupMessage and spannableResultMessage
        args.putInt("type", 2);
        args.putString("title", title);
        // putCharSequence keeps the Spannable with its spans, and onCreate casts it back to
        // Spannable.
        args.putCharSequence("spannablePopupMessage", spannablePopupMessage);
        f.setArguments(args);
        f.setBgImage(bgImage);
        return f;
    }
    
    Spannable spannableResultMessage;
    
    public static DialogFragmentPopupMessageImageClose newInstance(String title, Spannable spannablePopupMessage, Spannable spannableResultMessage, Drawable bgImage) {
        DialogFragmentPopupMessageImageClose f = new DialogFragmentPopupMessageImageClose();

        Bundle args = new Bundle();
        // message types
        // 0 - popupMessage
        // 1 - popupMessage and resultMessage
        // 2 - spannablePopupMessage
        // 3 - spannablePopupMessage and spannableResultMessage
        args.putInt("type", 3);
        args.putString("title", title);
        args.putCharSequence("spannablePopupMessage", spannablePopupMessage);
        args.putCharSequence("spannableResultMessage", spannableResultMessage);
        f.setArguments(args);
        f.setBgImage(bgImage);
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_TITLE removes the dialog's own title bar, so the title appears only in the
        // layout's title view. A theme of 0 lets the platform pick the default theme for that
        // style.
        int style = DialogFragment.STYLE_NO_TITLE, theme = 0;
        setStyle(style, theme);
        Bundle bundle = this.getArguments();
        type = bundle.getInt("type");
        title = bundle.getString("title");
        // Type 0 reads only popupMessage, and the if/else chain below handles types 1 to 3. Any
        // other type value leaves every message field null.
        if(type == 0) popupMessage = bundle.getString("popupMessage");
        if(type == 1) {
            popupMessage = bundle.getString("popupMessage");
            resultMessage = bundle.getString("resultMessage");
        } else if(type == 2) {
            spannablePopupMessage = (Spannable) bundle.getCharSequence("spannablePopupMessage");
        } else if(type == 3) {
            spannablePopupMessage = (Spannable) bundle.getCharSequence("spannablePopupMessage");
            spannableResultMessage = (Spannable) bundle.getCharSequence("spannableResultMessage");
        }
    }
    
    /**
     * Set in onCreate from the arguments, then read in onCreateView and again inside the button
     * listener.
     */
    int type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.popup_message_image_close, container, false);
        ((TextView)view.findViewById(R.id.title)).setText(title);
        if(type == 0 || type == 1){
            ((TextView)view.findViewById(R.id.popupMessage)).setText(popupMessage);
        } else if(type == 2 || type == 3){
            ((TextView)view.findViewById(R.id.popupMessage)).setText(spannablePopupMessage);
        }
        ((ImageView)view.findViewById(R.id.imageViewBackground)).setImageDrawable(bgImage);
        // Single-step types: the button just dismisses the dialog.
        if(type == 0 || type == 2){
            view.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        } else if(type == 1  || type == 3){
            // Two-step types: for example, with type 1 the first click replaces popupMessage with
            // resultMessage and sets the button label to str_Close_Popup. The second click
            // dismisses the dialog.
            view.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(type == 1){
                        ((TextView)view.findViewById(R.id.popupMessage)).setText(resultMessage);
                    } else if(type == 3){
                        ((TextView)view.findViewById(R.id.popupMessage)).setText(spannableResultMessage);
                    }
                    ((TextView)view.findViewById(R.id.buttonText)).setText(getActivity().getResources().getString(R.string.str_Close_Popup));
                    // Replacing the listener makes the next click dismiss the dialog instead of
                    // repeating the message swap.
                    view.findViewById(R.id.button).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    });
                }
            });
        }
        return view;
    }
    
    @Override
    public void onDismiss(
             DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissCallback != null) {
            // A Handler built with no arguments posts to the looper of the current thread, so the
            // callback runs on the thread that handled the dismissal.
            Handler handler = new Handler();
            // The callback runs 100 ms later, after super.onDismiss has finished.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    dismissCallback.onDismissTimeline();

                }
            }, 100);

        }

    }
}
