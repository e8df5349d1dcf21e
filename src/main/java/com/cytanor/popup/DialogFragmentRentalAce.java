/*
 * Shows a popup offering three players, each in a tappable box. A tap plays a sound effect and
 * sends QueryTutorialSetRentalPlayer with the player number tied to that box. It also records
 * which box was chosen and sets isWaiting, which nothing in this class clears, so later taps do
 * nothing. When the base class reports a successful query whose url matches this query,
 * updateSelectedUI marks the choice and swaps body_2 for body_3. The OK text dismisses the popup
 * and, if a DismissCallback is set, calls it 200 ms later.
 */
package com.cytanor.popup;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytanor.GlobalApplication;
import com.cytanor.R;
import com.cytanor.network.server_query.QueryTutorialSetRentalPlayer;

public class DialogFragmentRentalAce extends DialogFragmentBasedServerData {

    private DismissCallback dismissCallback = null;

    /**
     * Created in onCreateView with this popup passed in; QuerySuccess compares its url to tell
     * this query's result from others.
     */
    private QueryTutorialSetRentalPlayer queryTutorialSetRentalPlayer;

    public interface DismissCallback {
        void onDismissDialog();
    }

    public void setDismissCallback( DismissCallback callback ) {
        dismissCallback = callback;
    }

    /**
     * Indexed 0 to 2 in the same order as the boxes, so the index passed to onSelectPlayer picks
     * the matching image and label.
     */
    private ImageView[] playerImage = new ImageView[ 3 ];
    private TextView[] playerSelText = new TextView[ 3 ];

    /**
     * Holds -1 until a box is tapped, then the index 0 to 2 of the chosen box.
     */
    private int selection = -1;

    private boolean isWaiting = false;

    /**
     * Each key array pairs index by index with the id array below it, and the lookups in
     * onCreateView use these keys, so order matters. Index 3 of keysTextView is the OK button;
     * indices 0 to 2 of keysRelativeLayout are the boxes, and 3 and 4 are the two bodies swapped
     * after success.
     */
    String[] keysImageView = { "playerImg_1", "playerImg_2", "playerImg_3" };
    int[] resIdsImageView = { R.id.playerImg_1, R.id.playerImg_2, R.id.playerImg_3 };

    String[] keysTextView = { "selText_1", "selText_2", "selText_3", "okPopup" };
    int[] resIdsTextView = { R.id.selText_1, R.id.selText_2, R.id.selText_3, R.id.okPopup };

    String[] keysRelativeLayout = { "box_1", "box_2", "box_3", "body_2", "body_3" };
    int[] resIdsRelativeLayout = { R.id.box_1, R.id.box_2, R.id.box_3, R.id.body_2, R.id.body_3 };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        setStyle( STYLE_NORMAL, R.style.DialogTheme );

        View view = inflater.inflate( R.layout.popup_rental_ace_view, container, false );

        // These three calls come before every map lookup below, which reads views by the same
        // keys.
        setTextView( view, keysTextView, resIdsTextView );

        setImageView( view, keysImageView, resIdsImageView );

        setRelativeLayout( view, keysRelativeLayout, resIdsRelativeLayout );

        setCancelable( false );

        queryTutorialSetRentalPlayer = new QueryTutorialSetRentalPlayer( this );

        playerImage[ 0 ] = mapImageView.get( keysImageView[ 0 ] );
        playerImage[ 1 ] = mapImageView.get( keysImageView[ 1 ] );
        playerImage[ 2 ] = mapImageView.get( keysImageView[ 2 ] );

        playerSelText[ 0 ] = mapTextView.get( keysTextView[ 0 ] );
        playerSelText[ 1 ] = mapTextView.get( keysTextView[ 1 ] );
        playerSelText[ 2 ] = mapTextView.get( keysTextView[ 2 ] );

        // Box index and player number are fixed per box; onSelectPlayer sends only the number to
        // the server and keeps the index for the UI.
        mapRelativeLayout.get( keysRelativeLayout[ 0 ] ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectPlayer( 0, 300604 );
            }
        } );

        mapRelativeLayout.get( keysRelativeLayout[ 1 ] ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectPlayer( 1, 300559 );
            }
        } );

        mapRelativeLayout.get( keysRelativeLayout[ 2 ] ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSelectPlayer(2, 300606);
            }
        } );

        mapTextView.get( keysTextView[ 3 ] ).setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick( View view) {

                dismiss();

                GlobalApplication.playEffect( 1 );

                dismiss();
                if( dismissCallback != null ) {
                    // The callback is posted 200 ms later rather than called directly, so it runs
                    // on a later turn of the main loop, after this click handler and its dismiss.
                    Handler handler = new Handler();
                    handler.postDelayed( new Runnable(){

                        @Override
                        public void run() {
                            dismissCallback.onDismissDialog();
                        }
                    }, 200 );
                }
            }
        } );

        return view;
    }

    private void onSelectPlayer( int selection, int playerMasterno ) {

        // Guards against a second query: the first tap sets isWaiting and no code here resets it.
        if( !isWaiting ) {

            GlobalApplication.playEffect( 1 );

            queryTutorialSetRentalPlayer.Query( playerMasterno );

            this.selection = selection;

            isWaiting = true;
        }
    }

    /**
     * The chosen box keeps its label on a gray background; the two others fade to half opacity and
     * hide their labels.
     */
    private void updateSelectedUI() {

        for( int i = 0; i < 3; i++ ) {
            if( i == selection ) {
                playerSelText[ i ].setBackgroundResource( R.drawable.rect_gray_r2 );
            } else {
                playerImage[ i ].setAlpha( 0.5f );
                playerSelText[ i ].setVisibility( View.INVISIBLE );
            }
        }

        mapRelativeLayout.get( keysRelativeLayout[ 3 ] ).setVisibility( View.INVISIBLE );
        mapRelativeLayout.get( keysRelativeLayout[ 4 ] ).setVisibility( View.VISIBLE );
    }

    @Override
    public void QuerySuccess( String url ) {

        // Only a success for this popup's own query url updates the UI; other urls are ignored.
        if( queryTutorialSetRentalPlayer.getUrl().equals( url ) ) {
            updateSelectedUI();
        }
    }
}
