/*
 * Starts the editor by printing a license notice and then building one EditFrame. The frame is
 * empty when no argument is given, or loaded from the first command-line argument. The window is
 * then sized to 640x480, centered on the primary screen and shown. An argument naming no existing
 * file is retried under the user.dir directory. Any failure while opening falls back to an empty
 * frame.
 */
import java.awt.Component;
import java.awt.Toolkit;
import java.io.File;
import java.util.Properties;

/**
 * Main class of the Project and the entry to the text edit program
 */

public class EasyEdit{
    public static void main(String[] argn){

        System.out.println("Copyright (C) 2000  Sam Example\n");
        System.out.print("This program is free software; you can redistribute it ");
        System.out.print("and/or modify ");
        System.out.print("it under the terms of the GNU General Public License as ");
        System.out.print("published by ");
        System.out.print("the Free Software Foundation; either version 2 of the ");
        System.out.print("License, or ");
        System.out.println("(at your option) any later version.\n");
        System.out.print("This program is distributed in the hope that it will be ");
        System.out.print("useful, ");
        System.out.print("but WITHOUT ANY WARRANTY; without even the implied ");
        System.out.print("warranty of ");
        System.out.print("MERCHANTABILITY or FITNESS FOR A PARTICULAR  PURPOSE.  ");
        System.out.print("See the ");
        System.out.println("GNU General Public License for more details.\n");
        System.out.print("You should have received a copy of the GNU General ");
        System.out.print("Public License ");
        System.out.print("along with this program; if not, write to the Free ");
        System.out.print("Software ");
        System.out.print("Foundation, Inc., 59 Temple Place, Suite 330, Boston, ");
        System.out.print("MA  02111-1307  USA");

        Component f;
        // won't care about multi-screen person
        Toolkit tk=Toolkit.getDefaultToolkit();
        int sw=tk.getScreenSize().width;
        int sh=tk.getScreenSize().height;
        if (argn.length<1)
            f=new EditFrame();
        else
        {
            try
            {
                File file=new File(argn[0]);

                // Only a path that does not exist as given is retried. The retried path is not
                // checked again, so EditFrame(file) may still throw.
                if (! file.exists())
                {
                    // try to read as relative path
                    Properties p= System.getProperties();
                    String path=p.getProperty("user.dir")+ File.separator+argn[0];
                    file=new File(path);
                }
                f=new EditFrame(file);
            }
            catch(Exception e)
            {
                // The error is printed and an empty editor opens, so a bad argument never stops
                // the program.
                System.err.println(e);
                f=new EditFrame();
            }
        }
        // default size for a 640x480 window, centered on the screen
        int h=480,w=640;
        // The window is centered: on a 1920x1080 screen, (1920-640)/2=640 and (1080-480)/2=300. A
        // screen smaller than the window gives negative coordinates.
        f.setLocation((sw-w)/2,(sh-h)/2);
        f.setSize(w,h);
        f.setVisible(true);
    }
}
