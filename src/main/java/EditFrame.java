import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JOptionPane;

/**
 * This is the main window for the edit program.
 */

class EditFrame extends Frame implements ActionListener,TextListener{
    private TextArea ta=new TextArea();
   
    /**
     * whether the text has been modified since it was last opened or saved
     */
    private boolean textChanged=false;

    /**
     * reference to the Clipboard main data to be copied to and 
     * from will be through this
     */
    private Clipboard cb=Toolkit.getDefaultToolkit().getSystemClipboard();

    /**
     * The file that Save writes to; null until a file is opened or chosen for saving, in which
     * case Save asks for one.
     */
    private File f;

    /**
     * Both dialogs work on this frame's text area, so they act on the text shown here.
     */
    private FindDialog  fd = new FindDialog(this,ta);
    private GoToDialog  gd = new GoToDialog(this,ta);

    // to control menu items
    private Menu emenu=new Menu("Edit");
    private Menu fmenu=new Menu("File");
    private MenuBar mBar= new MenuBar();
    /**
     * The array sizes must match the number of items created in set().
     */
    private MenuItem[] edits=new MenuItem[6];
    private MenuItem[] files=new MenuItem[5];

    // to hold some intermediate data
    private String arg;
    private StringSelection data;

    public EditFrame()
    {
        set();
    }

    /**
     * Errors from reading reach the caller; the window is already built when they are thrown.
     */
    public EditFrame(File file) throws FileNotFoundException,IOException
    {
        set();
        open(file);
    }

    /**
     * This handles most of the functions, the Goto and Find had
     * delegated to FindDialog and GotoDialog
     */
    public void actionPerformed(ActionEvent evt)
    {
        // Commands are matched on the menu labels given in set(), so renaming an item means
        // changing the matching string here too.
        arg=evt.getActionCommand();
        if (arg.equals("Copy"))
        {
            copy();
        }
        else if (arg.equals("Cut"))
        {
            cut();
        }
        else if (arg.equals("Paste"))
        {
            paste();
        }
        else if (arg.equals("Select All"))
        {
            ta.selectAll();
        }
        else if (arg.equals("Quit"))
        {
            exit();
        }
        else if (arg.equals("Open..."))
        {
            try
            {
                open();
            }
            catch(Exception e)
            {
                System.err.println(e);
            }
        }
        else if (arg.equals("Save"))
        {
            // Save does nothing when the text is unchanged since the last open, save or New.
            if (textChanged)
            {
                try
                {
                    save();
                }
                catch(IOException e)
                {
                    System.err.println(e);
                }
                catch(Exception e)
                {
                    System.err.println(e);
                }
            }
        }
        else if (arg.equals("Save As"))
        {
            try
            {
                // Asks for a new file first; if that dialog is cancelled, the current file is kept
                // and saved to.
                askFileForSave();
                save();
            }
            catch(IOException e)
            {							
                System.err.println("I/O Exception occurer");
            }
            catch (Exception e)
            {
                System.err.println(e);
            }
        }
        else if(arg.equals("New"))
        {
            // Returns without clearing when the user cancels the save prompt.
            if (!checkTextChanged("creating a new document?"))
                return;
            ta.setText("");
            f=null;
            // reset after the text event that setText posts
            EventQueue.invokeLater(() ->
            {
                setTitle("EasyEdit--New");
                textChanged=false;
            });
        }
        else if(arg.equals("Find"))
        {
            fd.setVisible(true);
            // Prefills the search field with the last searched text.
            fd.tfs.setText(fd.search);
            fd.tfs.selectAll();
        }
        else if (arg.equals("Goto"))
        {
            gd.setVisible(true);
            gd.tf.requestFocus();
            gd.tf.selectAll();
        }
    }

    /**
     * display a save file dialog then set the file reference accordingly
     */
    private void askFileForSave() throws IOException
    {
        FileDialog fc = new FileDialog(this,"Save",FileDialog.SAVE);
        fc.setVisible(true);
        // getFile() is null when the dialog is cancelled; f then keeps its previous value.
        if(fc.getFile()==null)//Cancel 
        {
            return;
        }
        f= new File((fc.getDirectory()+fc.getFile()));
    }

    /**
     * check if the text is changed, if so ask the user whether to save it;
     * return false if the user cancels or the save fails
     */
    public boolean checkTextChanged(String msg)
    {
        if (!textChanged)
            return true;
        int ok;
        String title="File Changed, Save?";
        msg="Save File before "+msg;
        try
        {
            // The composed text is the message, the fixed question the title.
            ok=JOptionPane.showConfirmDialog(this,msg,title,JOptionPane.YES_NO_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);

            if (ok==JOptionPane.YES_OPTION)
            {
                save();
                return true;
            }
            // Cancel and a failed or cancelled save stop the caller; No or closing the dialog
            // return true.
            if (ok==JOptionPane.CANCEL_OPTION)
                return false;
        }
        catch(Exception e)
        {
            return false;
        }
        return true;
    }

    /**
     * copy the selected text to the Clipboard
     */
    private void copy()
    {
        // Nothing is copied when there is no selection, so the clipboard keeps its old contents.
        if (ta.getSelectedText().length()>0)
        {
            data= new StringSelection(ta.getSelectedText());
            // The selection is its own owner, so nothing extra runs when another program takes the
            // clipboard.
            cb.setContents(data,data);
        }
    }

    /**
     * cut the selected text also putting the text to the Clipboard
     */
    private void cut()
    {
        // Copies before removing, since the removal clears the selection that copy reads.
        copy();
        ta.replaceRange("",ta.getSelectionStart(),ta.getSelectionEnd());
    }

    public void exit()
    {
        // The program ends unless the user cancels the save prompt.
        if(checkTextChanged("exit ?"))
            System.exit(0);
    }

    /**
     * the text of the main TextArea that is displayed
     */
    public String getText(){
        return ta.getText();
    }

    /**
     * this will show an open file dialog and open the chosen file
     */
    private void open()
    {
        if (!checkTextChanged("opening a new file?"))
            return;
        FileDialog fc = new FileDialog(this,"Open",FileDialog.LOAD);
        fc.setVisible(true);
        if(fc.getFile()==null)//Cancel 
        {
            return;
        }
        f= new File((fc.getDirectory()+fc.getFile()));
        if (! f.exists())
        {
            // A name that does not exist leaves no file linked and keeps the current text.
            f=null;// play safe to unlink the file
            return;
        }
        try
        {
            open(f);
        }
        catch(Exception e)
        {
            // A file that cannot be read is unlinked too, so Save cannot write over it.
            f=null;
            System.err.println(e);
        }
    }

    /**
     * open the file given as argument without asking the user
     * about unsaved changes
     */
    public void open(File f) throws FileNotFoundException, IOException
    {
        // The file is linked before reading, so after a failed read it is still the save target.
        this.f=f;
        StringBuffer temp;
        temp=new StringBuffer();
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // The reader is closed and the cursor restored when reading fails too.
        try (InputStreamReader isr= new FileReader(f))
        {
            // Bounded by the byte length, with end of file (-1) stopping it sooner; a 10-byte file
            // decoding to 8 characters ends after 8 reads.
            for (int i=0;i<f.length();i++)
            {
                int c=isr.read();
                if (c==-1)
                    break;
                temp.append( (char) c);
            }
            ta.setText(new String(temp));
        }
        finally
        {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        // setText posts a text event that is dispatched later, so the marker is reset after it
        EventQueue.invokeLater(() ->
        {
            textChanged=false;
            setTitle("EasyEdit--"+f);
        });
    }

    /**
     * paste the text in the ClipBoard to the text area
     */
    private void paste()
    {
        Transferable clipData= cb.getContents(cb);
        if (clipData!=null)
        {
            try
            {
                // Only plain text is pasted; other content makes getTransferData throw, and the
                // paste is skipped.
                Object temp=clipData.getTransferData(DataFlavor.stringFlavor);
                // replaces the current selection
                ta.replaceRange(temp.toString(),ta.getSelectionStart(),
                ta.getSelectionEnd());
            }
            catch(Exception e){}
        }
    }

    /**
     * Main save function which is called by actionPerformed()
     */
    private void save() throws FileNotFoundException,IOException
    {
        if (f==null)
            askFileForSave();
        setCursor(new Cursor(Cursor.WAIT_CURSOR));
        // Replaces the whole file with the current text; a failure (or no file chosen) still
        // closes the writer and restores the cursor.
        try (FileWriter osw = new FileWriter(f))
        {
            osw.write(ta.getText());
            osw.flush();
        }
        finally
        {
            setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        }
        textChanged=false;
        setTitle("EasyEdit--"+f);
    }

    /**
     * setup the GUI of this program
     */
    private void set(){
       
        // Closing the window goes through exit(), so unsaved changes are prompted for.
        addWindowListener(new Win(this));
        setTitle("EasyEdit--New");
        files[0]= new MenuItem("New",new MenuShortcut(KeyEvent.VK_N));
        files[1]= new MenuItem("Open...",new MenuShortcut(KeyEvent.VK_O));
        files[2]= new MenuItem("Save",new MenuShortcut(KeyEvent.VK_S));
        files[3]= new MenuItem("Save As");
        files[4]= new MenuItem("Quit",new MenuShortcut(KeyEvent.VK_Q));
        for (int i=0;i<files.length;i++)
        {
            files[i].addActionListener(this);
            fmenu.add(files[i]);
        }
        edits[0]= new MenuItem("Copy",new MenuShortcut(KeyEvent.VK_C));
        edits[1]= new MenuItem("Cut",new MenuShortcut(KeyEvent.VK_X));
        edits[2]= new MenuItem("Paste",new MenuShortcut(KeyEvent.VK_V));
        edits[3]= new MenuItem("Select All",new MenuShortcut(KeyEvent.VK_A));
        edits[4]= new MenuItem("Find",new MenuShortcut(KeyEvent.VK_F));
        edits[5]= new MenuItem("Goto",new MenuShortcut(KeyEvent.VK_G));
        for (int i=0;i<edits.length;i++)
        {
            edits[i].addActionListener(this);
            emenu.add(edits[i]);
        }
        // Index 4 puts the separator between Select All and Find.
        emenu.insertSeparator(4);
        mBar.add(fmenu);
        mBar.add(emenu);
        setMenuBar(mBar);


        ta.addTextListener(this);
        add(ta);
    }

    public void textValueChanged(TextEvent evt)
    {
        // The marker is appended only on the first change; open, save and New reset the title.
        if (!textChanged)
            setTitle(getTitle()+" (changed)*");
        if (evt.getID()==TextEvent.TEXT_VALUE_CHANGED)
            textChanged=true;
    }
}
