/*
 * Shows the arcade start prompt, with the token buy area as the confirming action and a plain
 * cancel button. Tapping the token area dismisses the dialog and then calls okListener; the cancel
 * button cancels it and then calls cancelListener. The title and question texts only get a
 * typeface, so their wording comes from the layout itself. onDismiss and onCancel are empty, so
 * closing the dialog with the back key calls neither listener.
 */
package com.obmevia.farkle;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

public class DialogStartArcade implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener
{
    private MainActivity mainActivity;
    private AlertDialog dialogOKCancel;
    private View viewDialog;
    private int purchaseAmount;

    /**
     * null until set; read at click time, so they only have to be set before the user taps a
     * button
     */
    private DialogOKCancelListener okListener = null;
    private DialogOKCancelListener cancelListener = null;

    public DialogStartArcade(MainActivity mainActivity, int purchaseAmount)
    {
        this.mainActivity = mainActivity;
        this.purchaseAmount = purchaseAmount;
    }

    public void showScreen()
    {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder( this.mainActivity );
        LayoutInflater inflater = this.mainActivity.getLayoutInflater();

        dialogBuilder.setCancelable( true );

        // ----------------------------------------------------------------------------
        // TOKEN BUY button
        //----------------------------------------------------------------------------
        viewDialog = inflater.inflate( R.layout.dialog_start_arcade, null );
        RelativeLayout buyWithTokensRL = (RelativeLayout) viewDialog.findViewById( R.id.buyWithTokensButtonRL );
        // the token area acts as this dialog's OK button; the dialog is dismissed before
        // okListener runs
        buyWithTokensRL.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppSound.play( AppSound.sClick );

                if( dialogOKCancel != null)
                {
                    dialogOKCancel.dismiss();
                }

                if (okListener != null)
                {
                    okListener.onDismisListener();
                }
            }
        });

        // ---------------------------------------------------------------------------
        // simple CANCEL button
        //---------------------------------------------------------------------------
        Button buttonCancel = (Button) viewDialog.findViewById(R.id.dialogCancelButton);
        buttonCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                AppSound.play( AppSound.sClick );

                if( dialogOKCancel != null )
                {
                    // cancel rather than dismiss, which fires onCancel and then onDismiss, both
                    // empty here, before cancelListener runs
                    dialogOKCancel.cancel();
                }

                if( cancelListener !=null)
                {
                    cancelListener.onDismisListener();
                }
            }
        });

        // --------------------------------------------------------------------------------------
        TextView tv= (TextView) viewDialog.findViewById( R.id.titleText );
        tv.setTypeface( AppG.tfUITiny );

        // --------------------------------------------------------------------------------------
        TextView tv2 = (TextView) viewDialog.findViewById( R.id.confirmQuestionTV );
        tv2.setTypeface( AppG.tfUITiny );


        // --------------------------------------------------------------------------------------
        dialogBuilder.setView( viewDialog );
        dialogOKCancel = dialogBuilder.create();
        dialogOKCancel.getWindow().setBackgroundDrawable( new ColorDrawable(Color.TRANSPARENT));
        dialogOKCancel.getWindow().getAttributes().windowAnimations = R.style.MyAnimation_Window;
        dialogOKCancel.setOnCancelListener( this );
        dialogOKCancel.setOnDismissListener( this );
        dialogOKCancel.show();
    }

    public void setOkListener(DialogOKCancelListener listener)
    {
        okListener = listener;
    }

    public void setCancelListener(DialogOKCancelListener listener)
    {
        cancelListener =listener;
    }

    /**
     * left empty so that closing the dialog other than by its buttons reports nothing to the
     * listeners
     */
    @Override
    public void onDismiss(DialogInterface dialog)
    {

    }

    @Override
    public void onCancel(DialogInterface dialog)
    {

    }
}
