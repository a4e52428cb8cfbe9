/*
 * Routes the frame's close button to EditFrame.exit, which asks about unsaved text before
 * quitting.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class Win extends WindowAdapter{
    EditFrame ef;
    public Win(EditFrame x)
    {
        ef=x;
    }

    public void windowClosing(WindowEvent evt)
    {
        ef.exit();
    }
}
