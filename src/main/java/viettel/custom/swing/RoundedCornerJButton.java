/*
 * Paints a JButton as an antialiased rounded rectangle whose fill follows the button model: the
 * armed colour while pressed, the roll-over colour under the mouse, and otherwise the stored or
 * component background. The constructor turns off the look-and-feel fill and opacity and adds a
 * focus listener that drives the focus flag. paintComponent reads that flag to draw an inner ring,
 * and the label is painted last by the superclass, over the custom fill.
 */
package viettel.custom.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.ButtonModel;
import javax.swing.JButton;

/**
 * A button painted as a rounded rectangle: the stored background colour at rest (the background colour when none
 * is stored), the roll-over colour under the mouse, the armed colour while pressed, and a ring while it has the focus.
 */
public class RoundedCornerJButton extends JButton {

	private int arcWidth = 10;
	private int arcHeight = 10;
	private Color armedColor;
	private Color rollOverColor;
	private Color storedBackgroundColor;
	private boolean focus;

	public RoundedCornerJButton() {
		// Without this the look and feel would paint its own square background over the rounded
		// shape, and non-opaque lets the parent show through the cut corners.
		setContentAreaFilled(false);
		setOpaque(false);
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				setFocus(true);
			}

			@Override
			public void focusLost(FocusEvent e) {
				setFocus(false);
			}
		});
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		ButtonModel model = getModel();
		Color color = getBackground();
		// Pressed beats roll-over, which beats the stored colour. A null colour skips its case, so
		// with nothing set the component background is used.
		if (model.isArmed() && model.isPressed() && armedColor != null) {
			color = armedColor;
		} else if (model.isRollover() && rollOverColor != null) {
			color = rollOverColor;
		} else if (storedBackgroundColor != null) {
			color = storedBackgroundColor;
		}
		g2.setColor(color);
		g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arcWidth, arcHeight);
		if (focus) {
			g2.setColor(armedColor != null ? armedColor : color.darker());
			g2.setStroke(new BasicStroke(2));
			// The 2-pixel ring is inset by one pixel to stay inside the bounds. A 100x30 button
			// gets a ring from (1,1) sized 97x27.
			g2.drawRoundRect(1, 1, getWidth() - 3, getHeight() - 3, arcWidth, arcHeight);
		}
		g2.dispose();
		super.paintComponent(g);
	}

	public void setArcWidth(int arcWidth) {
		this.arcWidth = arcWidth;
		repaint();
	}

	public void setArcHeight(int arcHeight) {
		this.arcHeight = arcHeight;
		repaint();
	}

	public void setArmedColor(Color armedColor) {
		this.armedColor = armedColor;
	}

	public void setRollOverColor(Color rollOverColor) {
		this.rollOverColor = rollOverColor;
	}

	public void setStoredBackgroundColor(Color storedBackgroundColor) {
		this.storedBackgroundColor = storedBackgroundColor;
		repaint();
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
		repaint();
	}
}
