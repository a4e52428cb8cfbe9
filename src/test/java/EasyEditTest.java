/*
 * Tests drive the editor through the same paths a user takes. `start` runs `EasyEdit.main` and
 * finds its frame. `menu` and `press` turn a label into an action event dispatched on the event
 * thread. `answer` starts a polling thread that closes the next modal file dialog or option pane.
 * Files are made and read in a fresh temporary folder. Each test must arm `answer` before the
 * click that opens a dialog, because the click waits until its handler returns, and a modal dialog
 * blocks that until it is answered.
 */
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the editor, run through its own classes; modal dialogs are answered from another thread.
 */
public class EasyEditTest
{
    /**
     * A new folder is made before each test and deleted after it, so no test sees another's files.
     */
    @Rule
    public TemporaryFolder tmp=new TemporaryFolder();

    /** answers still waiting are cancelled after each test, so they answer no later one */
    private final List<CompletableFuture<String>> answers=new ArrayList<>();

    /**
     * Runs after every test and is also called inside a test to drop the first window before a
     * second start.
     */
    @After
    public void close()
    {
        // Cancelling marks each future done, so its polling thread leaves its loop at the next
        // check instead of answering a dialog from a later test.
        answers.forEach(a -> a.cancel(true));
        // Disposing every window matters because `start` returns the first showing frame it finds,
        // and a window left over would be returned instead of the new one.
        for (Window w: Window.getWindows())
            w.dispose();
    }

    @Test
    public void startPrintsTheLicenceAndOpensAnEmptyCentredWindow() throws Exception
    {
        ByteArrayOutputStream out=new ByteArrayOutputStream();
        PrintStream old=System.out;
        // The program's standard output is captured during start so the licence text it prints can
        // be checked; the finally block restores the stream even if start fails.
        System.setOut(new PrintStream(out));
        EditFrame ef;
        try
        {
            ef=start();
        }
        finally
        {
            System.setOut(old);
        }
        assertTrue(out.toString().contains("GNU General Public License"));
        Dimension screen=Toolkit.getDefaultToolkit().getScreenSize();
        // The 640 by 480 window is centred by halving the leftover space; on a 1920 by 1080 screen
        // that gives x 640 and y 300.
        assertEquals(new Rectangle((screen.width-640)/2,(screen.height-480)/2,640,480),ef.getBounds());
        assertEquals("EasyEdit--New",ef.getTitle());
        assertEquals("",ef.getText());
    }

    @Test
    public void startWithAFileShowsItsTextAndWithAMissingOneAnEmptyEditor() throws Exception
    {
        File file=write("notes.txt","one\ntwo\n");
        EditFrame ef=start(file.getPath());
        assertEquals("one\ntwo\n",ef.getText());
        assertEquals("EasyEdit--"+file,ef.getTitle());
        // The first window is disposed here, or the next `start` could return it instead of the
        // new one.
        close();
        ef=start(new File(tmp.getRoot(),"missing.txt").getPath());
        assertEquals("",ef.getText());
        assertEquals("EasyEdit--New",ef.getTitle());
    }

    @Test
    public void newAsksFirstThenClearsTheTextAndUnlinksTheFile() throws Exception
    {
        File old=write("a.txt","old");
        EditFrame ef=start(old.getPath());
        area(ef).append(" edit");
        // The answer is armed before the menu click, since the click blocks until the modal
        // question is closed.
        CompletableFuture<String> shown=answer(JOptionPane.CANCEL_OPTION);
        menu(ef,"New");
        shown.get(5,SECONDS);
        // Cancel leaves the edited text in place.
        assertEquals("old edit",ef.getText());
        shown=answer(JOptionPane.NO_OPTION);
        menu(ef,"New");
        shown.get(5,SECONDS);
        assertEquals("",ef.getText());
        assertEquals("EasyEdit--New",ef.getTitle());
        area(ef).append("fresh");
        File other=new File(tmp.getRoot(),"other.txt");
        // With no linked file, Save has to ask for a name, so a file dialog is answered with
        // another file; the original file keeps its old content.
        shown=answer(other);
        menu(ef,"Save");
        assertEquals("Save",shown.get(5,SECONDS));
        assertEquals("old",read(old));
        assertEquals("fresh",read(other));
        // Yes with a save that fails keeps the text
        area(ef).append(" more");
        // Replacing the saved file with a directory of the same name makes the next write fail.
        other.delete();
        other.mkdir();
        shown=answer(JOptionPane.YES_OPTION);
        menu(ef,"New");
        shown.get(5,SECONDS);
        assertEquals("fresh more",ef.getText());
    }

    @Test
    public void openShowsTheChosenFileUnchanged() throws Exception
    {
        EditFrame ef=start(write("a.txt","first").getPath());
        File second=write("b.txt","second");
        CompletableFuture<String> shown=answer(second);
        menu(ef,"Open...");
        assertEquals("Open",shown.get(5,SECONDS));
        // Waits for events queued by the open to settle before the text is read.
        idle();
        assertEquals("second",ef.getText());
        assertEquals("EasyEdit--"+second,ef.getTitle());
        // a chosen file that cannot be read is not left as the save target
        shown=answer(tmp.newFolder("unreadable"));
        menu(ef,"Open...");
        shown.get(5,SECONDS);
        area(ef).append(" kept");
        File chosen=new File(tmp.getRoot(),"chosen.txt");
        shown=answer(chosen);
        menu(ef,"Save");
        assertEquals("Save",shown.get(5,SECONDS));
        assertEquals("second kept",read(chosen));
    }

    @Test
    public void saveWritesTheChangedTextAndDoesNothingWithoutChanges() throws Exception
    {
        File file=write("a.txt","old");
        EditFrame ef=start(file.getPath());
        area(ef).append(" new");
        menu(ef,"Save");
        assertEquals("old new",read(file));
        assertEquals("EasyEdit--"+file,ef.getTitle());
        // The file is changed on disk behind the editor; since the text has not changed since the
        // last save, a second Save must leave the outside content.
        write("a.txt","outside");
        menu(ef,"Save");
        assertEquals("outside",read(file));
    }

    @Test
    public void saveAsWritesToTheChosenFileAndLinksIt() throws Exception
    {
        EditFrame ef=start();
        area(ef).setText("text");
        File file=new File(tmp.getRoot(),"new.txt");
        CompletableFuture<String> shown=answer(file);
        menu(ef,"Save As");
        assertEquals("Save",shown.get(5,SECONDS));
        assertEquals("text",read(file));
        assertEquals("EasyEdit--"+file,ef.getTitle());
    }

    @Test
    public void quitOnChangedTextAsksAndCancelKeepsTheWindow() throws Exception
    {
        EditFrame ef=start();
        area(ef).setText("keep");
        CompletableFuture<String> shown=answer(JOptionPane.CANCEL_OPTION);
        menu(ef,"Quit");
        // The answer gives the dialog title, a colon and the message, so this checks both the
        // title and the question text.
        assertEquals("File Changed, Save?: Save File before exit ?",shown.get(5,SECONDS));
        assertTrue(ef.isShowing());
        assertEquals("keep",ef.getText());
    }

    @Test
    public void theFirstEditMarksTheTitleOnce() throws Exception
    {
        EditFrame ef=start();
        area(ef).append("x");
        // Each edit is allowed to be processed before the next, so the title would show a repeat
        // if the mark were added per edit.
        idle();
        area(ef).append("y");
        idle();
        assertEquals("EasyEdit--New (changed)*",ef.getTitle());
    }

    @Test
    public void selectAllSelectsTheWholeText() throws Exception
    {
        EditFrame ef=start();
        area(ef).setText("all of it");
        menu(ef,"Select All");
        assertEquals("all of it",area(ef).getSelectedText());
    }

    @Test
    public void copyCutAndPasteGoThroughTheClipboardAndNeedASelection() throws Exception
    {
        EditFrame ef=start();
        TextArea ta=area(ef);
        ta.setText("one two");
        // Trace: "one two", copy 0..3 gives "one"; pasting over 4..7 gives "one one"; cutting 0..4
        // leaves "one" with "one " on the clipboard; pasting at 3 gives "oneone ".
        ta.select(0,3);
        menu(ef,"Copy");
        ta.select(4,7);
        menu(ef,"Paste");
        assertEquals("one one",ef.getText());
        ta.select(0,4);
        menu(ef,"Cut");
        assertEquals("one",ef.getText());
        ta.select(3,3);
        menu(ef,"Paste");
        assertEquals("oneone ",ef.getText());
        // Whatever selection the paste left, the final check shows that neither this Copy nor this
        // Cut changed the clipboard.
        menu(ef,"Copy");
        menu(ef,"Cut");
        assertEquals("one ",Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor));
    }

    @Test
    public void searchStepsThroughTheMatchesThenStartsFromTheTop() throws Exception
    {
        EditFrame ef=start();
        TextArea ta=area(ef);
        ta.setText("ab Ab ab");
        menu(ef,"Find");
        FindDialog fd=showing(FindDialog.class);
        fd.tfs.setText("ab");
        press(fd,"Search");
        // In "ab Ab ab" the match at 3 is skipped because its case differs, so the second search
        // selects 6..8.
        assertArrayEquals(new int[]{0,2},selection(ta));
        press(fd,"Search");
        assertArrayEquals(new int[]{6,8},selection(ta));
        CompletableFuture<String> shown=answer(JOptionPane.OK_OPTION);
        press(fd,"Search");
        assertEquals("String not found: \"ab\" cannot be found anymore",shown.get(5,SECONDS));
        // After the not-found message the next search begins again at the start of the text.
        press(fd,"Search");
        assertArrayEquals(new int[]{0,2},selection(ta));
        fd.tfs.setText("");
        menu(ef,"Find");
        // The field was emptied, yet choosing Find again shows the last searched term.
        assertEquals("ab",fd.tfs.getText());
    }

    @Test
    public void replaceReplacesEachMatchOnce() throws Exception
    {
        EditFrame ef=start();
        TextArea ta=area(ef);
        menu(ef,"Find");
        FindDialog fd=showing(FindDialog.class);
        // The second case puts the search term inside its own replacement; "a a" must become "aa
        // aa", not grow on each press.
        String[][] cases={{"abc abc abc","abc","x","x x x"},{"a a","a","aa","aa aa"}};
        for (String[] c: cases)
        {
            ta.setText(c[0]);
            ta.select(0,0);
            fd.tfs.setText(c[1]);
            fd.tfr.setText(c[2]);
            // Five presses exceed the number of matches, so the extra presses must leave the text
            // alone.
            for (int i=0;i<5;i++)
                press(fd,"Replace");
            assertEquals(c[3],ef.getText());
        }
    }

    @Test
    public void gotoSelectsTheLineAndIgnoresWhatIsNoNumber() throws Exception
    {
        EditFrame ef=start();
        TextArea ta=area(ef);
        ta.setText("alpha beta\ngamma alpha\n\ndelta\nz");
        String[] lines={"2","3","5","x"};
        int[][] selected={{11,22},{23,23},{30,31},{30,31}};
        for (int i=0;i<lines.length;i++)
        {
            menu(ef,"Goto");
            GoToDialog gd=showing(GoToDialog.class);
            gd.tf.setText(lines[i]);
            press(gd,"Go to line:");
            assertArrayEquals(lines[i],selected[i],selection(ta));
            // A number closes the dialog; "x" leaves it open.
            assertEquals(lines[i],lines[i].equals("x"),gd.isShowing());
        }
    }

    /** starts the program as a user does and gives its window */
    private static EditFrame start(String... args) throws Exception
    {
        // Waiting for idle lets the window finish showing before frames are searched.
        EasyEdit.main(args);
        idle();
        for (Frame f: Frame.getFrames())
            if (f.isShowing())
                return (EditFrame) f;
        throw new AssertionError("no window shown");
    }

    private static void idle() throws Exception
    {
        // Blocks the calling thread until the event queue has processed what is pending.
        new Robot().waitForIdle();
    }

    private static TextArea area(EditFrame ef)
    {
        // The text area is taken to be the frame's first child component.
        return (TextArea) ef.getComponent(0);
    }

    private static int[] selection(TextArea ta)
    {
        return new int[]{ta.getSelectionStart(),ta.getSelectionEnd()};
    }

    /** clicks the menu item with this label */
    private static void menu(EditFrame ef,String label) throws Exception
    {
        // Idles first so earlier edits are handled before the menu is read. Every item with the
        // label is clicked, not only the first.
        idle();
        MenuBar bar=ef.getMenuBar();
        for (int m=0;m<bar.getMenuCount();m++)
            for (int i=0;i<bar.getMenu(m).getItemCount();i++)
            {
                MenuItem item=bar.getMenu(m).getItem(i);
                if (item.getLabel().equals(label))
                    click(item,label);
            }
    }

    /** clicks the button with this label in a dialog */
    private static void press(JDialog d,String label) throws Exception
    {
        // Only AWT buttons in the dialog's content pane are searched; a label matching none clicks
        // nothing.
        for (Component c: d.getContentPane().getComponents())
            if (c instanceof Button && ((Button) c).getLabel().equals(label))
                click(c,label);
    }

    /** sends the action of a click on the event thread, as a real click does, and waits for it */
    private static void click(Object source,String label) throws Exception
    {
        ActionEvent evt=new ActionEvent(source,ActionEvent.ACTION_PERFORMED,label);
        // Running the dispatch through `invokeAndWait` makes the handler finish before the test
        // goes on, which is why a handler that opens a modal dialog blocks here until `answer`
        // closes it.
        EventQueue.invokeAndWait(() ->
        {
            if (source instanceof Component)
                ((Component) source).dispatchEvent(evt);
            else
                ((MenuItem) source).dispatchEvent(evt);
        });
        idle();
    }

    /**
     * Gives the first showing window of the type, or fails the test when none is shown.
     */
    private static <T extends Window> T showing(Class<T> type)
    {
        for (Window w: Window.getWindows())
            if (type.isInstance(w) && w.isShowing())
                return type.cast(w);
        throw new AssertionError(type+" not shown");
    }

    /**
     * Answers the next modal dialog from another thread: a file dialog with the given file, an option
     * pane with the given option; gives the dialog's title, and an option pane's message after it.
     */
    private CompletableFuture<String> answer(Object answer)
    {
        CompletableFuture<String> shown=new CompletableFuture<>();
        answers.add(shown);
        Thread t=new Thread(() ->
        {
            // Polls up to 200 times with 50 ms sleeps, about ten seconds, and stops as soon as the
            // future is done.
            for (int tries=0;tries<200 && !shown.isDone();tries++)
            {
                for (Window w: Window.getWindows())
                {
                    if (w instanceof FileDialog && w.isShowing())
                    {
                        FileDialog fd=(FileDialog) w;
                        // The directory is given with a trailing separator and the name
                        // separately, as the file dialog reports them to the code that showed it.
                        fd.setDirectory(((File) answer).getParent()+File.separator);
                        fd.setFile(((File) answer).getName());
                        // Hiding the modal file dialog returns control to the code that showed it,
                        // which then reads the directory and file set above.
                        fd.setVisible(false);
                        shown.complete(fd.getTitle());
                    }
                    else if (w instanceof JDialog && ((JDialog) w).isModal() && w.isShowing())
                    {
                        // The option pane is taken to be the first component of the dialog's
                        // content pane.
                        JOptionPane pane=(JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                        // The value is set on the event thread; setting it on an option pane's
                        // dialog closes the dialog with that option.
                        SwingUtilities.invokeLater(() -> pane.setValue(answer));
                        // If more than one dialog is found in one pass, only the first completion
                        // counts; later `complete` calls leave the future unchanged.
                        shown.complete(((JDialog) w).getTitle()+": "+pane.getMessage());
                    }
                }
                try
                {
                    Thread.sleep(50);
                }
                catch(InterruptedException e)
                {
                    return;
                }
            }
        });
        // A daemon thread does not keep the JVM running if its dialog never appears.
        t.setDaemon(true);
        t.start();
        return shown;
    }

    private File write(String name,String text) throws IOException
    {
        File file=new File(tmp.getRoot(),name);
        // `Files.writeString` writes UTF-8 and replaces an existing file, so calling it again on
        // the same name overwrites the content.
        Files.writeString(file.toPath(),text);
        return file;
    }

    private static String read(File file) throws IOException
    {
        return Files.readString(file.toPath());
    }
}
