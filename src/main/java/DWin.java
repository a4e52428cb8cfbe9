/*
 * Hides the closed window instead of disposing it, so it can reopen.
 */
import java.awt.Component;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class DWin extends WindowAdapter{

    public void windowClosing(WindowEvent evt)
    {
        Component source=evt.getComponent();
        source.setVisible(false);
    }
}
