import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

/**
 * Window titled name, of the given size, that shows image.
 */
public class IHM_drawing extends JFrame {
	private static final long serialVersionUID = 1L;

	public IHM_drawing(int width, int height, String name, BufferedImage image){
		super(name);
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		add(new JLabel(new ImageIcon(image)));
		setSize(width, height);
		setVisible(true);
	}
}
