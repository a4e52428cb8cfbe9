import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * This Dialog Replace and find text in the TextArea
 */


class FindDialog extends JDialog implements ActionListener{
    private TextArea ta;
    /**
     * Last searched text, which EditFrame reads to prefill the field; null until the first search.
     */
    String search;
    private Button bs = new Button("Search");
    private Button br = new Button("Replace");
    TextField tfr = new TextField(15);
    TextField tfs = new TextField(15);
    private Toolkit tk= Toolkit.getDefaultToolkit();
    private int width=tk.getScreenSize().width;
    private int height=tk.getScreenSize().height;
    private int pos=0; // the position where the next search is start from

    public FindDialog(Frame frame,TextArea ta)
    {
        super(frame);
        this.ta=ta;
        // default size, if you like more precision, use Spring layout
        getContentPane().setLayout(new FlowLayout());
        setSize(300,200);
        setLocation(width*3/8,height*3/8); // near the middle of the screen
        getContentPane().add(new Label("Find:"));
        getContentPane().add(tfs);
        getContentPane().add(bs);
        getContentPane().add(new Label("Replace:"));
        getContentPane().add(tfr);
        getContentPane().add(br);
        addWindowListener(new DWin());
        bs.addActionListener(this);
        br.addActionListener(this);
    }

    /**
     * handles the Search and Replace buttons
     */
    public void actionPerformed(ActionEvent evt)
    {
        String arg=evt.getActionCommand();
        if (arg.equals("Search"))
        {
        	// Resumes from the end of the selection, so repeated presses step through the matches
        	// without finding the current one again.
        	pos=ta.getSelectionEnd();
            find();
        }
        else if (arg.equals("Replace"))
        {
        	pos=ta.getSelectionEnd();
            replace();
        }
    }

    public void find()
    {
        search=tfs.getText();
        // A case-sensitive search from pos, giving -1 when no further match exists.
        pos=ta.getText().indexOf(search,pos);
        if (pos<0)
        {
            JOptionPane.showMessageDialog(this,"\""+search+"\" cannot be found anymore","String not found",JOptionPane.ERROR_MESSAGE);
            // Clears the selection so that the next search starts from the top.
            ta.select(0,0);
            return;
        }
        ta.select(pos,pos+search.length());
    }

    public boolean replace(){
        // Only a selection equal to the search text is replaced; the next match is then selected.
        if (ta.getSelectedText().equals(tfs.getText()))
        {
            pos=ta.getSelectionStart()+tfr.getText().length();
            ta.replaceRange(tfr.getText(), ta.getSelectionStart(),
            ta.getSelectionEnd());
        }
        // Checks the replaced text, from the end of the inserted text.
        if (ta.getText().indexOf(tfs.getText(),pos)==-1)
            return false;
        find();
        return true;
    }
}
