/*
 * Checks QuizActivity against the shipped questions resource: the first screen, right and wrong
 * taps, the score dialog after 42 questions with the restart or finish that follows, and the ads
 * log. The start helper builds the activity and waits for question 1. The row helper finds the
 * resource line whose first field is the on-screen question. The tap helper treats field 1 of that
 * row as the correct answer. Tests read the static QuizActivity.score directly, and the restart
 * test asserts that the new activity resets it to 0.
 */
package dapp.com.drivingtheorytest;

import static dapp.com.drivingtheorytest.PlayQuiz.ANSWERS;
import static dapp.com.drivingtheorytest.PlayQuiz.text;
import static dapp.com.drivingtheorytest.PlayQuiz.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class QuizActivityTest {

    /**
     * Index for index, these views sit next to the ANSWERS text views; the tests read their
     * backgrounds to see the marking.
     */
    static final int[] SLOTS = {R.id.answer_one, R.id.answer_two, R.id.answer_three, R.id.answer_four};

    private static QuizActivity start() {
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class).setup().get();
        waitFor(() -> text(quiz, R.id.question_num).equals("1"));
        return quiz;
    }

    /** The shipped row of the question on screen, split into question, four answers and image. */
    private static String[] row(QuizActivity quiz) throws IOException {
        String question = text(quiz, R.id.questionTv);
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                quiz.getResources().openRawResource(R.raw.questions)));
        for (String line; (line = reader.readLine()) != null; ) {
            // Matching on the question plus "@" requires the whole first field to equal the
            // question, not just start with it; splitting on any of @, # or ! puts the question at
            // 0 and the four answers at 1 to 4.
            if (line.startsWith(question + "@")) {
                return line.split("[@#!]");
            }
        }
        throw new AssertionError("not a row of the shipped file: " + question);
    }

    /** Taps the slot holding the correct answer, or the first that does not, and returns its index. */
    private static int tap(QuizActivity quiz, boolean right) throws IOException {
        String correct = row(quiz)[1];
        // With right false, the loop picks the first slot whose text differs from the correct
        // answer; if no slot matches, index 4 throws out of bounds.
        for (int i = 0; ; i++) {
            if (text(quiz, ANSWERS[i]).equals(correct) == right) {
                quiz.findViewById(ANSWERS[i]).performClick();
                return i;
            }
        }
    }

    private static int background(QuizActivity quiz, int slot) {
        // Returns the drawable resource id the background was created from, so it can be compared
        // with R.drawable constants.
        return shadowOf(quiz.findViewById(SLOTS[slot]).getBackground()).getCreatedFromResId();
    }

    /** After a tap: the next question, another row, shows with every slot reset. */
    private static void assertMovesOn(QuizActivity quiz, String question) {
        // Waiting for "2" is only meaningful after the first tap of a session.
        waitFor(() -> text(quiz, R.id.question_num).equals("2"));
        assertNotEquals(question, text(quiz, R.id.questionTv));
        for (int slot = 0; slot < SLOTS.length; slot++) {
            assertEquals(R.drawable.answer, background(quiz, slot));
        }
    }

    @Test
    public void startShowsFirstQuestionOfShippedFile() throws IOException {
        QuizActivity quiz = start();
        String[] row = row(quiz);
        Set<String> shown = new HashSet<>();
        for (int id : ANSWERS) {
            shown.add(text(quiz, id));
        }
        // Comparing sets ignores the order in which the answers were placed on screen.
        assertEquals(new HashSet<>(Arrays.asList(row).subList(1, 5)), shown);
        assertNotNull(((ImageView) quiz.findViewById(R.id.question_image)).getDrawable());
        assertEquals("0", text(quiz, R.id.correct_txt));
        assertEquals("0", text(quiz, R.id.wrong_txt));

        // The draw reaches the first row of the list too.
        boolean drewFirst = false;
        // Draws up to 200 times and passes once the lower bound 0 is returned.
        for (int i = 0; i < 200 && !drewFirst; i++) {
            drewFirst = quiz.randomNumberGeneratorFunc(0, 1) == 0;
        }
        assertTrue(drewFirst);
    }

    @Test
    public void rightAnswerScoresAndMovesOn() throws IOException {
        QuizActivity quiz = start();
        String question = text(quiz, R.id.questionTv);
        int slot = tap(quiz, true);
        assertEquals(1, QuizActivity.score);
        assertEquals("1", text(quiz, R.id.correct_txt));
        assertEquals(R.drawable.correct_ans, background(quiz, slot));
        assertNotNull(quiz.findViewById(SLOTS[slot]).getAnimation());
        assertMovesOn(quiz, question);
    }

    @Test
    public void wrongAnswerCountsToastsAndMovesOn() throws IOException {
        QuizActivity quiz = start();
        String question = text(quiz, R.id.questionTv);
        String correct = row(quiz)[1];
        int slot = tap(quiz, false);
        assertEquals(0, QuizActivity.score);
        assertEquals("1", text(quiz, R.id.wrong_txt));
        assertEquals(R.drawable.wrong_ans, background(quiz, slot));
        assertNotNull(quiz.findViewById(SLOTS[slot]).getAnimation());
        assertEquals("Correct answer was " + correct, ShadowToast.getTextOfLatestToast());
        assertMovesOn(quiz, question);
    }

    @Test
    public void sessionEndsWithScoreDialogAndPlaysAgainFromZero() throws IOException {
        QuizActivity quiz = start();
        Set<String> asked = new HashSet<>();
        // Answers questions 1 to 41 correctly and question 42 wrongly, so the expected score is
        // 41.
        for (int n = 1; n <= 42; n++) {
            String number = "" + n;
            waitFor(() -> text(quiz, R.id.question_num).equals(number));
            asked.add(text(quiz, R.id.questionTv));
            tap(quiz, n != 42);
        }
        // Forty-two distinct question texts means no question repeated within the session.
        assertEquals(42, asked.size());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your Score : 41",
                text(dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)));
        assertEquals("Play again?", text(dialog.findViewById(android.R.id.message)));
        assertFalse(shadowOf(dialog).isCancelable());
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(log -> log.msg.contains("interstitial")));

        // Yes finishes this activity and starts another QuizActivity; building from that intent
        // checks the restart path.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(quiz::isFinishing);
        Intent again = shadowOf(quiz).getNextStartedActivity();
        assertEquals(QuizActivity.class.getName(), again.getComponent().getClassName());
        QuizActivity next = Robolectric.buildActivity(QuizActivity.class, again).setup().get();
        assertEquals(0, QuizActivity.score);

        // Taps within the 1.5 s each count and each bring on a question, so 42 quick taps end it.
        waitFor(() -> text(next, R.id.question_num).equals("1"));
        // The same view is clicked 41 more times, on the assumption that it still holds a correct
        // answer.
        View right = next.findViewById(ANSWERS[tap(next, true)]);
        for (int n = 2; n <= 42; n++) {
            right.performClick();
        }
        // Compares against the first dialog, because getLatestDialog still returns it until a new
        // one appears.
        waitFor(() -> ShadowDialog.getLatestDialog() != dialog);
        AlertDialog last = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Your Score : 42",
                text(last.findViewById(android.support.v7.appcompat.R.id.alertTitle)));
        // No finishes the activity without starting another one.
        last.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(next::isFinishing);
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    @Test
    public void bannerLoadsRequestRatedT() {
        Robolectric.buildActivity(QuizActivity.class).setup();
        // The banner log line must carry the T content rating.
        assertTrue(ShadowLog.getLogsForTag("Ads").stream().anyMatch(
                log -> log.msg.startsWith("banner") && log.msg.contains("max_ad_content_rating=T")));
    }
}
