/*
 * Paints a JPanel as an antialiased rounded rectangle filled with its background. paintBorder
 * replaces any border's own painting with a rounded outline. That outline uses the focus colour or
 * the unfocus colour, depending on the flag set through setFocus. Every setter repaints, so
 * changes show at once.
 */
package viettel.custom.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

/**
 * A panel painted as a rounded rectangle with an outline of the given thickness, in the focus colour while focused.
 * A border set on it only gives the insets: the outline is the rounded one.
 */
public class RoundedCornerJPanel extends JPanel {

	private int arcWidth = 10;
	private int arcHeight = 10;
	private Color focusColor = Color.GRAY;
	private Color unfocusColor = Color.LIGHT_GRAY;
	private int thickness = 1;
	private boolean focus;

	public RoundedCornerJPanel() {
		// Non-opaque so the parent shows through the rounded corners that the fill leaves empty.
		setOpaque(false);
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(getBackground());
		g2.fillRoundRect(0, 0, getWidth() - 1, getHeight() - 1, arcWidth, arcHeight);
		g2.dispose();
		super.paintComponent(g);
	}

	@Override
	protected void paintBorder(Graphics g) {
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setColor(focus ? focusColor : unfocusColor);
		g2.setStroke(new BasicStroke(thickness));
		int half = thickness / 2;
		// A stroke is centred on its path, so the path is inset by half the thickness and shrunk
		// by the whole thickness to keep the line inside. With thickness 4 the path starts at
		// (2,2) and is 4 pixels narrower and shorter than the panel.
		g2.drawRoundRect(half, half, getWidth() - thickness, getHeight() - thickness, arcWidth, arcHeight);
		g2.dispose();
	}

	public void setArcWidth(int arcWidth) {
		this.arcWidth = arcWidth;
		repaint();
	}

	public void setArcHeight(int arcHeight) {
		this.arcHeight = arcHeight;
		repaint();
	}

	public void setFocusColor(Color focusColor) {
		this.focusColor = focusColor;
		repaint();
	}

	public void setUnfocusColor(Color unfocusColor) {
		this.unfocusColor = unfocusColor;
		repaint();
	}

	public void setThickness(int thickness) {
		this.thickness = thickness;
		repaint();
	}

	public void setFocus(boolean focus) {
		this.focus = focus;
		repaint();
	}
}
