/*
 * Drives QuizActivity under Robolectric from the command line: it builds the activity, waits until
 * question 1 shows and prints the screen, then clicks one answer per value in the taps property.
 * Before each click it records the question number and toast count, so it can print any new toast.
 * It then waits until either the question number changes or a dialog appears, and prints the new
 * screen or the dialog. ANSWERS, text and waitFor are shared with QuizActivityTest.
 */
package dapp.com.drivingtheorytest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * The start: opens QuizActivity as the launcher does, under Robolectric, and prints the screen.
 * With -Dtaps=1,4,2,... it taps those answer slots (1 to 4), one a question, printing the screen,
 * any toast and, when the session ends, the score dialog.
 * Run: mvn -q test -Dtest=PlayQuiz -Dtaps=1,2,3
 */
@RunWith(RobolectricTestRunner.class)
public class PlayQuiz {

    /**
     * Tap values 1 to 4 index this array at 0 to 3, so "3" clicks answer3.
     */
    static final int[] ANSWERS = {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4};

    @Test
    public void play() {
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class).setup().get();
        // Printing waits for the counter to read 1, so the first screen shown is a filled
        // question.
        waitFor(() -> text(quiz, R.id.question_num).equals("1"));
        System.out.println(screen(quiz));
        // With no property the split yields one empty string, which the blank check skips.
        for (String tap : System.getProperty("taps", "").split(",")) {
            // Once a dialog has appeared, every remaining tap is skipped.
            if (tap.isBlank() || ShadowDialog.getLatestDialog() != null) {
                continue;
            }
            // The number and toast count are taken before the click so the wait and the toast
            // check compare against the state before the tap.
            String number = text(quiz, R.id.question_num);
            int toasts = ShadowToast.shownToastCount();
            // A value outside 1 to 4 throws ArrayIndexOutOfBoundsException, and a non-number
            // throws NumberFormatException.
            quiz.findViewById(ANSWERS[Integer.parseInt(tap.trim()) - 1]).performClick();
            System.out.println("> tapped " + tap.trim());
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
            }
            waitFor(() -> !text(quiz, R.id.question_num).equals(number) || ShadowDialog.getLatestDialog() != null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println(dialog == null ? screen(quiz) : "Dialog: "
                    + text(dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle)) + " / "
                    + text(dialog.findViewById(android.R.id.message)) + " [Yes] [No]");
        }
    }

    static String screen(Activity quiz) {
        StringBuilder out = new StringBuilder("Question " + text(quiz, R.id.question_num) + ": "
                + text(quiz, R.id.questionTv));
        for (int i = 0; i < ANSWERS.length; i++) {
            out.append("\n  ").append(i + 1).append(") ").append(text(quiz, ANSWERS[i]));
        }
        return out.append("\n  correct: ").append(text(quiz, R.id.correct_txt))
                .append("  wrong: ").append(text(quiz, R.id.wrong_txt)).toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    static String text(TextView textView) {
        return textView.getText().toString();
    }

    /** Runs the main looper until the condition holds; the app's timer runs in real time. */
    static void waitFor(BooleanSupplier condition) {
        // Gives the app 10 seconds of wall-clock time before failing.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling runs the tasks already due on the main looper; the 50 ms sleep lets real-time
            // delays come due between polls.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
