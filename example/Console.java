/*
 * Drives the app from standard input inside a Robolectric test. run starts the launcher activity
 * and then, for each input line, runs one command, settles the main looper and prints the screen.
 * The stack and starts deques stay in step, with one entry each per live activity and the newest
 * on top. push adds to both, and settle removes finished activities from both, handing results
 * back as Android would. Lookup, tapping and printing all work on the views under the content
 * frame of each showing dialog and of the top activity.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;


import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the app's launcher activity under Robolectric (the host) with the real App,
 * reads commands from standard input (screen, tap, type, back, wait) and prints the screen after each.
 * The screen is tall enough for lists (the 我的 menu, the month sheet) to lay out all their rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h2400dp")
public class Console {
    /**
     * Writes straight to the standard output descriptor in UTF-8 with auto-flush, so Chinese text
     * prints intact and each line appears at once.
     */
    private static final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
    /**
     * Live activities with the top first; starts holds, at the same position, the IntentForResult
     * that launched each one.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<IntentForResult> starts = new ArrayDeque<>();

    /**
     * The exit code is 0 only when the single test passes; failure traces go to standard error.
     */
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Console.class);
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Request code -1 marks the launcher as started without a result, so settle never hands
        // its result to anything.
        push(new IntentForResult(launch, -1, null));
        // Lets the launcher's startup work, and any activity it starts at once, finish before the
        // first command is read.
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            // The limit of three keeps the rest of the line whole as the third word, so "type name
            // a b" sets the text "a b".
            String[] words = line.trim().split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "screen": break;
                    // Drops the leading "tap" and trims, so a target text that contains spaces is
                    // passed whole.
                    case "tap": tap(line.trim().substring(3).trim()); break;
                    // Only an id name is accepted here; a missing third word clears the field.
                    case "type": ((TextView) find(words[1], true)).setText(words.length > 2 ? words[2] : ""); break;
                    case "back": back(); break;
                    case "wait": waitApp(); break;
                    default: out.println("commands: screen | tap <id-name or text> | tap <id-name> <n> | type <id-name> <text> | back | wait");
                }
            } catch (RuntimeException e) {
                // A bad command or a view that is not found prints the exception and the loop goes
                // on; checked exceptions still end the run.
                out.println("! " + e);
            }
            // Runs after every line, even a failed one, so the printed screen shows whatever the
            // command set off.
            settle();
            screen();
        }
    }

    // ---- host: activities started and finished by the app ----
    private void push(IntentForResult s) throws Exception {
        // An intent with no explicit component, or one for another package, is only reported;
        // nothing is pushed and the current top stays.
        ComponentName c = s.intent.getComponent();
        if (c == null || !c.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
            out.println("(intent for outside the app: " + s.intent + ")");
            return;
        }
        // The old top is paused before the new activity is created and stopped after it, the order
        // Android uses when one activity covers another.
        ActivityController<? extends Activity> prev = stack.peek();
        if (prev != null) prev.pause();
        stack.push(Robolectric.buildActivity(Class.forName(c.getClassName()).asSubclass(Activity.class), s.intent).setup());
        // Pushed together with the controller so both deques keep the same positions.
        starts.push(s);
        if (prev != null) prev.stop();
    }

    /**
     * Repeats until a round changes nothing, capped at 50 rounds so an app that keeps starting or
     * finishing activities cannot hang the console.
     */
    private void settle() throws Exception {
        for (int n = 0; n < 50; n++) {
            shadowOf(Looper.getMainLooper()).idle();
            List<IntentForResult> started = new ArrayList<>();
            // All requests are drained from the same top activity before any is pushed; add(0, s)
            // reverses the order they come out in, and the last one pushed ends on top.
            for (IntentForResult s; !stack.isEmpty() && (s = shadowOf(stack.peek().get()).getNextStartedActivityForResult()) != null; ) {
                started.add(0, s);
            }
            for (IntentForResult s : started) push(s);
            boolean changed = !started.isEmpty();
            Iterator<ActivityController<? extends Activity>> it = stack.iterator();
            Iterator<IntentForResult> si = starts.iterator();
            // Walks both deques together from the top, and removing through both iterators keeps
            // them aligned.
            for (boolean top = true; it.hasNext(); top = false) {
                ActivityController<? extends Activity> c = it.next();
                IntentForResult s = si.next();
                if (!c.get().isFinishing()) continue;
                it.remove();
                si.remove();
                changed = true;
                // A finishing activity below the top is already out of sight, so it is only
                // destroyed, with no result and no resume.
                if (!top) {
                    c.destroy();
                    continue;
                }
                // The finishing top is paused. Its result goes to the new top only if it was
                // started with a request code of 0 or more, and that activity comes back through
                // restart and resume before the finished one is stopped and destroyed.
                c.pause();
                ActivityController<? extends Activity> prev = stack.peek();
                if (prev != null) {
                    if (s.requestCode >= 0) {
                        shadowOf(prev.get()).receiveResult(s.intent, shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                    }
                    prev.restart().resume();
                }
                c.stop().destroy();
                // Only one finishing top is handled per round; the next round sees the new top.
                break;
            }
            if (!changed) return;
        }
    }

    /**
     * Gives background work time to finish: six rounds of three real 200 ms sleeps, each followed
     * by settle, and then one second of looper time. That is about 3.6 s of real time and 6 s of
     * looper time in all.
     */
    private void waitApp() throws Exception {
        for (int r = 0; r < 6; r++) {
            for (int i = 0; i < 3; i++) {
                Thread.sleep(200);
                settle();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /**
     * A showing dialog takes the back press before the activity; with no dialog and no activity
     * left it does nothing.
     */
    private void back() {
        Dialog d = dialog();
        if (d != null) d.onBackPressed();
        else if (!stack.isEmpty()) stack.peek().get().onBackPressed();
    }

    private void tap(String what) {
        // "name 2" asks for the second shown view with that id. If no view has that id, the whole
        // string is looked up as an id or text instead, so a text like "Item 2" still works.
        Matcher nth = Pattern.compile("(\\S+)\\s+(\\d+)").matcher(what);
        View v = nth.matches() ? nth(nth.group(1), Integer.parseInt(nth.group(2))) : null;
        if (v == null) v = find(what, false);
        // Clickable views, and views with no visible area where a touch could land, get
        // performClick on themselves or their nearest clickable ancestor. If no ancestor is
        // clickable, the climb stops at the topmost view and that view is clicked.
        if (v.isClickable() || !v.getGlobalVisibleRect(new Rect())) {
            while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
            v.performClick();
            return;
        }
        // a real touch at the view's centre, so list items and views with their own gestures get it too
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View root = v.getRootView();
        // DOWN and UP share down time t, with UP 50 ms later, so the pair reads as one short tap.
        long t = SystemClock.uptimeMillis();
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    // ---- what is on the screen ----
    private Dialog dialog() {
        // The last showing dialog in the shadow's list counts as the front one.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) return shown.get(i);
        return null;
    }

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Dialogs come before the activity, newest first, so id and text lookups prefer what is in
        // front.
        for (int i = shown.size() - 1; i >= 0; i--) if (shown.get(i).isShowing()) roots.add(shown.get(i).getWindow().getDecorView());
        if (!stack.isEmpty()) roots.add(stack.peek().get().getWindow().getDecorView());
        return roots;
    }

    private List<View> shownViews() {
        List<View> views = new ArrayList<>();
        // Only the content frame is walked, leaving out window decor views outside it.
        for (View r : roots()) collect(r.findViewById(android.R.id.content), views);
        return views;
    }

    // the n-th shown view with this id, counting from 1; null when there is no view with this id
    private View nth(String id, int n) {
        int seen = 0;
        // Counting runs over the dialogs first, then the activity, each in tree order.
        for (View v : shownViews()) if (id.equals(idName(v)) && ++seen == n) return v;
        // If the id exists but fewer than n views carry it, the command fails with the count;
        // asking for 3 of 2 reports "2 shown". Zero matches return null so tap can fall back.
        if (seen > 0) throw new IllegalArgumentException("no view " + id + " " + n + ": " + seen + " shown");
        return null;
    }

    private View find(String what, boolean idOnly) {
        List<View> views = shownViews();
        // Order of preference: exact id name, then exact text, then the first view whose text
        // contains the string, each pass over the same ordered list.
        for (View v : views) if (what.equals(idName(v))) return v;
        if (!idOnly) {
            for (View v : views) if (what.equals(text(v))) return v;
            for (View v : views) if (text(v) != null && text(v).contains(what)) return v;
        }
        throw new IllegalArgumentException("no view " + what);
    }

    // visible, and not on another page of a pager; below the fold of a scrolling view counts as shown
    private static boolean shown(View v) {
        int[] at = new int[2];
        if (v == null || v.getVisibility() != View.VISIBLE) return false;
        v.getLocationInWindow(at);
        // Keeps views whose horizontal span overlaps 0 to the root width, so pager pages off to
        // the side are dropped. Rows below the bottom still count, because the vertical position
        // is never checked.
        return at[0] < v.getRootView().getWidth() && at[0] + v.getWidth() > 0;
    }

    private static void collect(View v, List<View> into) {
        // A view that is not shown prunes its whole subtree, whatever its children's own
        // visibility.
        if (!shown(v)) return;
        into.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), into);
    }

    private void screen() {
        if (stack.isEmpty()) {
            out.println("screen: (no activity: the app has closed)");
        } else {
            Activity a = stack.peek().get();
            out.println("screen: " + a.getClass().getName());
            dump(a.findViewById(android.R.id.content), 1);
        }
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Dialogs print in the order they were shown, oldest first, unlike the lookups.
        for (Dialog d : shown) {
            if (!d.isShowing()) continue;
            out.println("dialog: " + d.getClass().getName());
            dump(d.getWindow().getDecorView().findViewById(android.R.id.content), 1);
        }
        // Printed whenever the shadow reports a latest toast, so one toast can show up on several
        // screens.
        if (ShadowToast.getTextOfLatestToast() != null) out.println("toast: " + ShadowToast.getTextOfLatestToast());
        out.println();
    }

    private void dump(View v, int depth) {
        if (!shown(v)) return;
        String id = idName(v), text = text(v);
        // Only views with an id name, text, clickability or a check state are printed, and never
        // the content frame itself. Views that are not printed are still walked and add no
        // indentation.
        boolean shown = v.getId() != android.R.id.content && (id != null || text != null || v.isClickable() || v instanceof Checkable);
        if (shown) {
            // Each line is two spaces per level, the id name or "-", and the class simple name,
            // followed by the quoted text, the hint of an empty EditText, and the check and
            // selected flags.
            StringBuilder sb = new StringBuilder("  ".repeat(depth)).append(id == null ? "-" : id).append(' ').append(v.getClass().getSimpleName());
            if (text != null) sb.append(" \"").append(text).append('"');
            if (v instanceof EditText && text == null && ((EditText) v).getHint() != null) sb.append(" hint \"").append(((EditText) v).getHint()).append('"');
            if (v instanceof Checkable) sb.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
            if (v.isSelected()) sb.append(" [selected]");
            out.println(sb);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), depth + (shown ? 1 : 0));
        }
    }

    private static String idName(View v) {
        try {
            // Ids with a zero top byte, such as those from View.generateViewId, belong to no
            // package's resources and give null, as does any id the resources cannot name.
            return v.getId() == View.NO_ID || v.getId() >>> 24 == 0 ? null : v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String text(View v) {
        // views that draw their own text (tabs) give it to accessibility
        CharSequence t = v instanceof TextView ? ((TextView) v).getText() : v.createAccessibilityNodeInfo().getContentDescription();
        // Empty text counts as none, so the view is matched and printed as having no text.
        return t == null || t.length() == 0 ? null : t.toString();
    }
}
