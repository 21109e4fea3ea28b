/*
 * Redeems reward codes through the prompt that opens when the About dialog's logo is tapped. It
 * checks the answer dialog's message, the AppRMS stock each reward type credits, the stored
 * redeemed flag and the lobby bank label. Helpers write reward documents into Firestore's reward
 * collection, open the prompt the way a user does, and return the message of the newest dialog.
 * The collection persists across tests, so each test builds its codes with newCode to avoid
 * colliding with another test's rewards.
 */
package com.obmevia.farkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;

import org.junit.Test;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Job 12: About, tap the logo, enter a code. Codes are looked up in the Firestore stand-in's
 * `reward` collection, which lasts for the process, so every test uses fresh codes.
 */
public class RedeemCodeTest extends AppTest {

    private static String newCode() {
        // Yields "C" followed by ten uppercase hex characters from a random UUID, eleven
        // characters in all, which is long enough to pass the length check that refuses "AB".
        return "C" + UUID.randomUUID().toString().replace("-", "").substring(0, 10).toUpperCase();
    }

    /** Puts a reward document in the store, as the game's back office would. */
    private static String addReward(String type, int quantity) {
        String code = newCode();
        Map<String, Object> doc = new HashMap<>();
        doc.put("code", code);
        doc.put("type", type);
        doc.put("quantity", quantity);
        doc.put("redeemed", false);
        // The fields match what the redeem code looks up: code, type, quantity, and a redeemed
        // flag that starts false.
        FirebaseFirestore.getInstance().collection("reward").add(doc);
        return code;
    }

    private static QueryDocumentSnapshot storedReward(String code) {
        Iterator<QueryDocumentSnapshot> found = FirebaseFirestore.getInstance().collection("reward")
                .whereEqualTo("code", code).get().getResult().iterator();
        // The reward must still exist after redemption; the first match is returned.
        assertTrue(found.hasNext());
        return found.next();
    }

    /** Opens the code prompt the way a user does: settings, About, tap the logo. */
    private EditText openCodePrompt() {
        tap(R.id.lobbySettingsIV);
        tapInDialog(R.id.menuAbout);
        tapInDialog(R.id.settingsLogo);
        // The logo tap opens the prompt as the newest dialog, so the field is looked up there.
        EditText field = (EditText) latestDialog().findViewById(R.id.codeEditText);
        assertNotNull(field);
        return field;
    }

    /** Enters a code, taps OK and returns the message of the answer dialog. */
    private String redeem(String code) {
        EditText field = openCodePrompt();
        // The text must be set before OK, since the code is read from the field on that tap.
        field.setText(code);
        Dialog prompt = latestDialog();
        tapInDialog(R.id.dialogButtonOK);
        // OK closes the prompt for every outcome, and the answer appears in a separate dialog,
        // hence the identity check.
        assertFalse(prompt.isShowing());
        Dialog answer = latestDialog();
        assertTrue(answer != prompt && answer.isShowing());
        return ((TextView) answer.findViewById(R.id.msgText)).getText().toString();
    }

    @Test
    public void gemCodeIsCreditedMarkedRedeemedAndCounted() {
        startApp();
        int gems = AppRMS.getNumGemsInBank();
        String code = addReward("gem", 25);

        // The answer message is the quantity, then the type, then "added!".
        assertEquals("25 gem added!", redeem(code));
        assertEquals(gems + 25, AppRMS.getNumGemsInBank());
        // Redemption writes redeemed back to the stored document, which is what a second attempt
        // is refused on.
        assertEquals(Boolean.TRUE, storedReward(code).getBoolean("redeemed"));
        // Waits past a second so the lobby label has refreshed before it is read.
        idle(1100);
        TextView bank = (TextView) activity.findViewById(R.id.lobbyGemsBankTV);
        assertEquals("" + (gems + 25), bank.getText().toString());
    }

    @Test
    public void emptyShortUnknownAndUsedCodesAreRefused() {
        startApp();
        int gems = AppRMS.getNumGemsInBank();
        // Checks run in order: empty input, then too short, then unknown code, then already used.
        assertEquals("No code entered", redeem(""));
        // Typed spaces are stripped, so spaces alone are no code either.
        assertEquals("No code entered", redeem("   "));
        assertEquals("Wrong code", redeem("AB"));
        assertEquals("Invalid code", redeem(newCode()));

        String code = addReward("gem", 10);
        assertEquals("10 gem added!", redeem(code));
        // A second redemption of the same code is refused and the bank grows by 10 only once.
        assertEquals("Already redeemed", redeem(code));
        assertEquals(gems + 10, AppRMS.getNumGemsInBank());
    }

    @Test
    public void eachRewardTypeCreditsItsOwnStock() {
        startApp();
        int flags = AppRMS.getNumSailFlags();
        int tokens = AppRMS.getNumArcadeTokens();
        int harpoons = AppRMS.getNumHarpoons();
        int cannon = AppRMS.getNumCannon();
        int gems = AppRMS.getNumGemsInBank();

        assertEquals("4 flag added!", redeem(addReward("flag", 4)));
        assertEquals(flags + 4, AppRMS.getNumSailFlags());
        assertEquals("3 token added!", redeem(addReward("token", 3)));
        assertEquals(tokens + 3, AppRMS.getNumArcadeTokens());
        assertEquals("2 harpoon added!", redeem(addReward("harpoon", 2)));
        assertEquals(harpoons + 2, AppRMS.getNumHarpoons());
        assertEquals("5 cannon added!", redeem(addReward("cannon", 5)));
        assertEquals(cannon + 5, AppRMS.getNumCannon());
        // None of the four non-gem rewards touches the gem bank.
        assertEquals(gems, AppRMS.getNumGemsInBank());

        idle(1100);
        TextView flagsBank = (TextView) activity.findViewById(R.id.lobbySailsBankTV);
        assertEquals("" + (flags + 4), flagsBank.getText().toString());
    }

    @Test
    public void codeFieldAsksTheKeyboardForCapitals() {
        startApp();
        EditText field = openCodePrompt();
        EditorInfo keyboardInfo = new EditorInfo();
        // onCreateInputConnection fills the EditorInfo from the field's input type, which is how a
        // keyboard learns what to offer.
        field.onCreateInputConnection(keyboardInfo);
        // The class bits must say plain text, and the cap-characters flag must be set so the
        // keyboard offers capitals.
        assertEquals(InputType.TYPE_CLASS_TEXT, keyboardInfo.inputType & InputType.TYPE_MASK_CLASS);
        assertTrue((keyboardInfo.inputType & InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS) != 0);
    }
}
