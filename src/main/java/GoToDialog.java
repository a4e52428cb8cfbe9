import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * This Dialog will find a position in the TextArea by given line number
*/

class GoToDialog extends JDialog implements ActionListener {
    private TextComponent ta;
    TextField tf = new TextField(15);
    private Button b = new Button("Go to line:");
    private int line;
    private Toolkit tk= Toolkit.getDefaultToolkit();
    private int width=tk.getScreenSize().width;
    private int height=tk.getScreenSize().height;

    public GoToDialog(Frame frame, TextComponent t){
        super(frame);
        ta=t;
        // default size, if you like more precision, use Spring layout

        getContentPane().setLayout(new FlowLayout());
        setSize(400,150);
        setLocation(width*3/8,height*3/8);
        getContentPane().add(new Label("Go to:"));
        getContentPane().add(tf);
        getContentPane().add(b);
        addWindowListener(new DWin());
        b.addActionListener(this);
    }

    /**
     * handling event
     */
    public void actionPerformed(ActionEvent evt)
    {
        String arg=evt.getActionCommand();
        if (arg.equals("Go to line:"))
            gotoLine();
    }


    /**
     * Lines count from 1; any value below 2 selects from the start of the text.
     */
    private void gotoLine(){
        // jump to specifed line and highlight until the end of the line
        try
        {
            line=Integer.parseInt(tf.getText());
        }
        catch(NumberFormatException e)
        {
            return; // nothing to go to
        }
        String s= ta.getText();
        int i;
        for(i=0;i<s.length();i++){
            //to the specifed line
            if (line<2)
            {
                ta.setSelectionStart(i);
                break;
            }
            if (s.charAt(i)=='\n') line--;
        }
        // Ends the selection at the next newline, or at the end of the text when none follows.
        for(;i<ta.getText().length();i++)
        {
            // selected text until the line
            if(s.charAt(i)=='\n')
            {
                ta.setSelectionEnd(i);
                break;
            }
            ta.setSelectionEnd(ta.getText().length());
        }
        setVisible(false); // close the window after action finished
    }
}
