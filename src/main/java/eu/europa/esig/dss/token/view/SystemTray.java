/*
 * Builds a tray icon whose right click opens a Swing popup menu, and sends each menu choice to the
 * application windows reached through Manager. The popup needs a visible Swing component to attach
 * to, so a small undecorated, always-on-top helper frame is moved to the pointer, shown, and
 * hidden again after each action or cancel. createSystemTray must run first, because it creates
 * every menu field that setWaitCursor, resetCursor and refresh use. Every action except Exit first
 * checks Manager's signing flag; while signing, it undoes the click and only hides the helper
 * frame. Choosing a language saves it to a config file and calls refresh on each open window, this
 * tray included.
 */
package eu.europa.esig.dss.token.view;

import eu.europa.esig.dss.token.connection.Manager;
import eu.europa.esig.dss.token.utils.StringUtil;

import java.awt.Cursor;
import java.awt.Font;
import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.Toolkit;
import java.awt.TrayIcon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.apache.log4j.Logger;

/**
 * To display system tray
 * 
 */
public class SystemTray {

    /**
     * Logger
     */
    private static final Logger logger = Logger.getLogger(SystemTray.class.getName());
    /**
     * The two language items work as a pair: choosing one clears the other, and unchecking the
     * checked one is refused, so after an action that is not blocked the clicked item ends
     * checked.
     */
    private JCheckBoxMenuItem itemLanguageVietnamese;
    private JCheckBoxMenuItem itemLanguageEnglish;
    /**
     * Mirrors whether the main screen is shown; the navigation items set it back to checked
     * because they make the main screen visible.
     */
    private JCheckBoxMenuItem itemShow;
    private JMenuItem itemShowLogin;
    private JMenuItem itemShowSetup;
    private JMenuItem itemViewInvoice;
    private JMenuItem itemExit;
    private JMenu menuLanguage;
    private JMenu menuNavigate;
    /**
     * AWT menu handed to the TrayIcon constructor; the items built in this class are added to
     * popupMenu instead.
     */
    private PopupMenu systemTrayMenu;
    /**
     * Helper window, 97 by 94 pixels, moved under the pointer on right click so popupMenu has a
     * visible component to open on.
     */
    private JFrame jFrame;
    /**
     * The helper frame's only content, used as the invoker the popup opens on.
     */
    private JLabel jLabel;
    private JPopupMenu popupMenu;

    /**
     * To create system tray
     */
    public void createSystemTray() {
        // Any exception, including the unsupported-tray one below, is caught at the end and only
        // logged. The method then returns without a tray icon, and fields created before the
        // failure stay set.
        try {
            if (!java.awt.SystemTray.isSupported()) {
                // Thrown into this method's own catch, so an unsupported platform only leaves a
                // log entry.
                throw new UnsupportedOperationException("System tray is unsupported ");
            }
            // set system tray menu
            setSystemTrayMenu(new PopupMenu());
            getSystemTrayMenu().setFont(new Font("Arial", Font.PLAIN, 12));
            // set jpopup menu
            setPopupMenu(new JPopupMenu());
            // A property change with this name is treated as the popup being dismissed without a
            // choice. The helper frame is hidden then, so it does not stay on screen after a click
            // outside the menu.
            popupMenu.addPropertyChangeListener(new PropertyChangeListener() {

                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    if ("JPopupMenu.firePopupMenuCanceled".equals(evt.getPropertyName())) {
                        jFrame.setVisible(false);
                    }
                }
            });
            // set jFrame
            setjFrame(new JFrame());
            // The mouse listener subtracts this width and height from the click point. For
            // example, a click at (1800, 1050) puts the frame at (1703, 956), so its lower right
            // corner sits at the pointer.
            getjFrame().setSize(97, 94);
            // set unDecorated
            getjFrame().setUndecorated(true);
            // set icon image
            getjFrame().setIconImage(Toolkit.getDefaultToolkit().getImage(
                    Manager.class.getResource("/Images/transparent.png")));
            // set JLabel
            setjLabel(new JLabel());
            // Keeps the helper frame, and so the popup opened on its label, above other windows.
            getjFrame().setAlwaysOnTop(true);
            getjFrame().add(getjLabel());
            // set item show
            setItemShow(new JCheckBoxMenuItem(StringUtil.getText("signing.tool.show"), true));
            getItemShow().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            getItemShow().addItemListener(new ItemListener() {

                @Override
                public void itemStateChanged(ItemEvent e) {
                    // Forces the toggle back to checked while signing. If the item was just
                    // unchecked, setState(true) fires this listener again, and that call returns
                    // here at the same check.
                    if (isSigning()) {
                        getItemShow().setState(true);
                        getjFrame().setVisible(false);
                        return;
                    }
                    // A checked state shows the main screen and brings it to the front. An
                    // unchecked state first hides the about panel and then hides the main screen.
                    if (getItemShow().getState()) {
                        logger.info("=====> Show");
                        Manager.getMainScreen().setVisible(true);
                        Manager.getMainScreen().appearOnTop();
                    } else {
                        logger.info("=====> Hide");
                        Manager.getMainScreen().showJpanelAbout(false);
                        Manager.getMainScreen().setVisible(false);
                    }
                    getjFrame().setVisible(false);
                }
            });
            // set menu language
            setMenuLanguage(new JMenu(StringUtil.getText("signing.tool.language")));
            getMenuLanguage().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            // set item language vn
            setItemLanguageVietnamese(new JCheckBoxMenuItem(StringUtil.getText("signing.tool.language.vietnam"),
                    "vi_VN".equals(Manager.getConfigObject().getLanguage())));
            // The initial check state comes from the saved language code, so at most one of the
            // two language items starts checked.
            getItemLanguageVietnamese().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            getItemLanguageVietnamese().addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // The checkbox has already flipped its state before this action runs, so
                    // flipping it again undoes the user's click while signing.
                    if (isSigning()) {
                        getjFrame().setVisible(false);
                        getItemLanguageVietnamese().setState(!getItemLanguageVietnamese().getState());
                        return;
                    }
                    // A true state here means the user has just checked Vietnamese; a false state
                    // means they tried to uncheck it.
                    if (getItemLanguageVietnamese().getState()) {
                        try {
                            getItemLanguageEnglish().setState(false);
                            // Windows-style path under the APPDATA folder. The English listener
                            // builds the same path, so both must be changed together.
                            String configFilePath = System.getenv("APPDATA") + "\\" + "713d7e3f12b9eecfbb26bc9d825sfsgfsfsdlozkecmkdoojl098"
                                    + "\\" + "c3640649cd6bb07c13199b8381f611d4a61f14a9a10a2b5a624d" + ".txt";
                            // save config
                            Manager.getConfigObject().setLanguage("vi_VN");
                            // The language is set in memory before saving and before the refresh
                            // calls below. refresh reads the config object to choose which item is
                            // checked.
                            Manager.saveConfig(Manager.getConfigObject(), configFilePath);
                            // refresh localization on main screen
                            if (Manager.getMainScreen() != null) {
                                Manager.getMainScreen().refresh();
                            }
                            // refresh localization on viewInvoiceFrame
                            if (Manager.getViewInvoiceFrame() != null) {
                                Manager.getViewInvoiceFrame().refresh();
                            }
                            // refresh localization on system tray
                            if (Manager.getSystemTray() != null) {
                                // Refreshes a tray instance obtained through Manager, which
                                // re-reads labels and language selection from the updated config.
                                Manager.getSystemTray().refresh();
                            }
                            // refresh localization on sign frame
                            if (Manager.getSignFrame() != null) {
                                Manager.getSignFrame().refresh();
                            }
                            // refresh localization on choose cert table frame
                            if (Manager.getChooseCertTableFrame() != null) {
                                Manager.getChooseCertTableFrame().refresh();
                            }
                            logger.info("=====> vietnam");
                        } catch (Exception ex) {
                            // Any failure while saving or refreshing is only logged, and the check
                            // states already changed above are not reverted.
                            logger.error("Have error: ", ex);
                        }
                    } else {
                        // Refuses to leave Vietnamese unchecked when the user clicks it while it
                        // is the active language.
                        getItemLanguageVietnamese().setState(true);
                    }
                    // Reached on every path that is not blocked, so the helper frame is hidden
                    // after each handled choice.
                    getjFrame().setVisible(false);
                }
            });
            // set item language eng
            setItemLanguageEnglish(new JCheckBoxMenuItem(StringUtil.getText("signing.tool.language.english"),
                    "en_US".equals(Manager.getConfigObject().getLanguage())));
            // The same hand cursor is set on each item here; setWaitCursor and resetCursor switch
            // all of them together.
            getItemLanguageEnglish().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            getItemLanguageEnglish().addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Same undo logic as the Vietnamese item: the state already flipped, so it is
                    // flipped back while signing.
                    if (isSigning()) {
                        getjFrame().setVisible(false);
                        getItemLanguageEnglish().setState(!getItemLanguageEnglish().getState());
                        return;
                    }
                    // Mirrors the Vietnamese branch with the code en_US, and clears the Vietnamese
                    // item first.
                    if (getItemLanguageEnglish().getState()) {
                        try {
                            getItemLanguageVietnamese().setState(false);
                            String configFilePath = System.getenv("APPDATA") + "\\" + "713d7e3f12b9eecfbb26bc9d825sfsgfsfsdlozkecmkdoojl098"
                                    + "\\" + "c3640649cd6bb07c13199b8381f611d4a61f14a9a10a2b5a624d" + ".txt";
                            // save config
                            Manager.getConfigObject().setLanguage("en_US");
                            Manager.saveConfig(Manager.getConfigObject(), configFilePath);
                            // refresh localization on main screen
                            if (Manager.getMainScreen() != null) {
                                Manager.getMainScreen().refresh();
                            }
                            // refresh localization on viewInvoiceFrame
                            if (Manager.getViewInvoiceFrame() != null) {
                                Manager.getViewInvoiceFrame().refresh();
                            }
                            // refresh localization on system tray
                            if (Manager.getSystemTray() != null) {
                                Manager.getSystemTray().refresh();
                            }
                            // refresh localization on sign frame
                            if (Manager.getSignFrame() != null) {
                                Manager.getSignFrame().refresh();
                            }
                            // refresh localization on choose cert table frame
                            if (Manager.getChooseCertTableFrame() != null) {
                                Manager.getChooseCertTableFrame().refresh();
                            }
                            logger.info("=====> English");
                        } catch (Exception ex) {
                            logger.error("Have error: ", ex);
                        }
                    } else {
                        // Refuses to leave English unchecked when it is the active language.
                        getItemLanguageEnglish().setState(true);
                    }
                    getjFrame().setVisible(false);
                }
            });
            // add item language vietnam, english to menu language
            getMenuLanguage().add(getItemLanguageVietnamese());
            getMenuLanguage().add(getItemLanguageEnglish());
            // set menu navigate
            setMenuNavigate(new JMenu(StringUtil.getText("signing.tool.navigate")));
            getMenuNavigate().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            // set item show login
            setItemShowLogin(new JMenuItem(StringUtil.getText("main.screen.login")));
            getItemShowLogin().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            // Opens the login panel. Show is marked checked because the main screen becomes
            // visible, and any open invoice frame is closed first.
            getItemShowLogin().addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    // Plain menu items hold no state, so while signing only the helper frame is
                    // hidden.
                    if (isSigning()) {
                        getjFrame().setVisible(false);
                        return;
                    }
                    logger.info("=====> Log in");
                    getItemShow().setState(true);
                    // close view invoice frame if it exists
                    if (Manager.getViewInvoiceFrame() != null) {
                        Manager.getViewInvoiceFrame().closeViewInvoiceFrame();
                    }
                    Manager.getMainScreen().showJpanelPassword();
                    Manager.getMainScreen().setVisible(true);
                    getjFrame().setVisible(false);
                }
            });
            // set item show setup
            setItemShowSetup(new JMenuItem(StringUtil.getText("main.screen.setup")));
            getItemShowSetup().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            // Same flow as login, but it opens the setup panel on the main screen.
            getItemShowSetup().addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    if (isSigning()) {
                        getjFrame().setVisible(false);
                        return;
                    }
                    logger.info("=====> setup");
                    getItemShow().setState(true);
                    // close view invoice frame if it exists
                    if (Manager.getViewInvoiceFrame() != null) {
                        Manager.getViewInvoiceFrame().closeViewInvoiceFrame();
                    }
                    Manager.getMainScreen().showJpanelSetup();
                    Manager.getMainScreen().setVisible(true);
                    getjFrame().setVisible(false);
                }
            });
            // set item view invoice
            setItemViewInvoice(new JMenuItem(StringUtil.getText("main.screen.view.invoice")));
            getItemViewInvoice().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            // Unlike login and setup, this does not close an existing invoice frame; opening it is
            // left to the main screen.
            getItemViewInvoice().addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    if (isSigning()) {
                        getjFrame().setVisible(false);
                        return;
                    }
                    logger.info("=====> view invoice");
                    getItemShow().setState(true);
                    Manager.getMainScreen().showViewInvoiceFrame();
                    getjFrame().setVisible(false);
                }
            });
            // add item show login, item view invoice, item setup to menu navigate
            getMenuNavigate().add(getItemShowLogin());
            getMenuNavigate().add(getItemViewInvoice());
            getMenuNavigate().add(getItemShowSetup());
            // set item exit
            setItemExit(new JMenuItem(StringUtil.getText("main.screen.exit")));
            getItemExit().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            // Exit is not blocked by the signing flag. It ends the JVM with status 0 even during a
            // signing.
            getItemExit().addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    logger.info("=====> Exit");
                    System.exit(0);
                }
            });
            // add item show, menu language, menu navigate, item exit to popup menu
            getPopupMenu().add(getItemShow());
            getPopupMenu().add(getMenuLanguage());
            getPopupMenu().add(getMenuNavigate());
            getPopupMenu().addSeparator();
            getPopupMenu().add(getItemExit());
            // Loads the icon through Manager's class resources, the same way as the helper frame's
            // transparent icon above.
            Image img = Toolkit.getDefaultToolkit().getImage(Manager.class.getResource("/Images/icon_tray.png"));
            // The second argument is the tooltip shown when the pointer rests on the tray icon.
            TrayIcon trayIcon = new TrayIcon(img,
                    StringUtil.getText("signing.tool.tray.icon.message"), getSystemTrayMenu());
            trayIcon.addMouseListener(new MouseAdapter() {

                @Override
                public void mouseClicked(MouseEvent e) {
                    // Only the right button (BUTTON3) opens the menu; other clicks do nothing
                    // here. The frame is placed and shown before the popup opens, because the
                    // popup's position is relative to the label inside that frame.
                    if (e.getButton() == MouseEvent.BUTTON3) {
                        getjFrame().setLocation(e.getX() - getjFrame().getWidth(), e.getY() - getjFrame().getHeight());
                        getjFrame().setVisible(true);
                        getPopupMenu().show(getjLabel(), getjLabel().getX(), getjLabel().getY());
                    }
                }
            });
            // Scales the icon image to whatever size the platform tray slot has.
            trayIcon.setImageAutoSize(true);
            // Adding the icon can fail on the platform side; that exception is caught and logged
            // by the catch below.
            java.awt.SystemTray.getSystemTray().add(trayIcon);
        } catch (Exception ex) {
            logger.error("Have error: ", ex);
        }
    }

    /**
     * Sets a wait cursor on every tray menu component. resetCursor restores the hand cursor on the
     * same set of components. Both throw NullPointerException if createSystemTray has not yet
     * built the items.
     */
    public void setWaitCursor() {
        getItemShow().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        getMenuLanguage().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        getItemLanguageVietnamese().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        getItemLanguageEnglish().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        getMenuNavigate().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        getItemShowLogin().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        getItemShowSetup().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        getItemViewInvoice().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        getItemExit().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }

    /**
     * Undoes setWaitCursor by putting the hand cursor back on each component that createSystemTray
     * gave one.
     */
    public void resetCursor() {
        getItemShow().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        getMenuLanguage().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        getItemLanguageVietnamese().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        getItemLanguageEnglish().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        getMenuNavigate().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        getItemShowLogin().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        getItemShowSetup().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        getItemViewInvoice().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        getItemExit().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    /**
     * To refresh localization
     */
    public void refresh() {
        // Re-reads each label from StringUtil and the language check marks from the config object.
        // setSelected does not fire the action listeners above, so this does not re-save the
        // config or recurse into refresh. The Show item's check state is left unchanged.
        this.getItemLanguageVietnamese().setLabel(StringUtil.getText("signing.tool.language.vietnam"));
        this.getItemLanguageVietnamese().setSelected("vi_VN".equals(Manager.getConfigObject().getLanguage()));
        this.getItemLanguageEnglish().setLabel(StringUtil.getText("signing.tool.language.english"));
        this.getItemLanguageEnglish().setSelected("en_US".equals(Manager.getConfigObject().getLanguage()));
        this.getItemShow().setLabel(StringUtil.getText("signing.tool.show"));
        this.itemShowLogin.setLabel(StringUtil.getText("main.screen.login"));
        this.itemShowSetup.setLabel(StringUtil.getText("main.screen.setup"));
        this.itemViewInvoice.setLabel(StringUtil.getText("main.screen.view.invoice"));
        this.itemExit.setLabel(StringUtil.getText("main.screen.exit"));
        this.menuLanguage.setLabel(StringUtil.getText("signing.tool.language"));
        this.menuNavigate.setLabel(StringUtil.getText("signing.tool.navigate"));
    }

    private boolean isSigning() {
        // Reads Manager's global signing flag each time, so a signing that starts after the menu
        // opens still blocks the actions.
        return Manager.isIsSigning();
    }

    /**
     * @return the itemLanguageVietnamese
     */
    public JCheckBoxMenuItem getItemLanguageVietnamese() {
        return itemLanguageVietnamese;
    }

    /**
     * @param itemLanguageVietnamese the itemLanguageVietnamese to set
     */
    public void setItemLanguageVietnamese(JCheckBoxMenuItem itemLanguageVietnamese) {
        // Setters only replace the field. They do not attach listeners or add the component to a
        // menu, so replacing one after createSystemTray leaves the old component in the popup.
        this.itemLanguageVietnamese = itemLanguageVietnamese;
    }

    /**
     * @return the itemLanguageEnglish
     */
    public JCheckBoxMenuItem getItemLanguageEnglish() {
        return itemLanguageEnglish;
    }

    /**
     * @param itemLanguageEnglish the itemLanguageEnglish to set
     */
    public void setItemLanguageEnglish(JCheckBoxMenuItem itemLanguageEnglish) {
        this.itemLanguageEnglish = itemLanguageEnglish;
    }

    /**
     * @return the itemShow
     */
    public JCheckBoxMenuItem getItemShow() {
        return itemShow;
    }

    /**
     * @param itemShow the itemShow to set
     */
    public void setItemShow(JCheckBoxMenuItem itemShow) {
        this.itemShow = itemShow;
    }

    /**
     * @return the itemShowLogin
     */
    public JMenuItem getItemShowLogin() {
        return itemShowLogin;
    }

    /**
     * @param itemShowLogin the itemShowLogin to set
     */
    public void setItemShowLogin(JMenuItem itemShowLogin) {
        this.itemShowLogin = itemShowLogin;
    }

    /**
     * @return the itemShowSetup
     */
    public JMenuItem getItemShowSetup() {
        return itemShowSetup;
    }

    /**
     * @param itemShowSetup the itemShowSetup to set
     */
    public void setItemShowSetup(JMenuItem itemShowSetup) {
        this.itemShowSetup = itemShowSetup;
    }

    /**
     * @return the itemViewInvoice
     */
    public JMenuItem getItemViewInvoice() {
        return itemViewInvoice;
    }

    /**
     * @param itemViewInvoice the itemViewInvoice to set
     */
    public void setItemViewInvoice(JMenuItem itemViewInvoice) {
        this.itemViewInvoice = itemViewInvoice;
    }

    /**
     * @return the itemExit
     */
    public JMenuItem getItemExit() {
        return itemExit;
    }

    /**
     * @param itemExit the itemExit to set
     */
    public void setItemExit(JMenuItem itemExit) {
        this.itemExit = itemExit;
    }

    /**
     * @return the menuLanguage
     */
    public JMenu getMenuLanguage() {
        return menuLanguage;
    }

    /**
     * @param menuLanguage the menuLanguage to set
     */
    public void setMenuLanguage(JMenu menuLanguage) {
        this.menuLanguage = menuLanguage;
    }

    /**
     * @return the menuNavigate
     */
    public JMenu getMenuNavigate() {
        return menuNavigate;
    }

    /**
     * @param menuNavigate the menuNavigate to set
     */
    public void setMenuNavigate(JMenu menuNavigate) {
        this.menuNavigate = menuNavigate;
    }

    /**
     * @return the systemTrayMenu
     */
    public PopupMenu getSystemTrayMenu() {
        return systemTrayMenu;
    }

    /**
     * @param systemTrayMenu the systemTrayMenu to set
     */
    public void setSystemTrayMenu(PopupMenu systemTrayMenu) {
        // Replacing this after createSystemTray does not affect the TrayIcon, which keeps the menu
        // it was built with.
        this.systemTrayMenu = systemTrayMenu;
    }

    /**
     * @return the jFrame
     */
    public JFrame getjFrame() {
        return jFrame;
    }

    /**
     * @param jFrame the jFrame to set
     */
    public void setjFrame(JFrame jFrame) {
        // Listeners and the mouse handler read the frame through getjFrame at event time, so they
        // use whatever frame is set when the event fires.
        this.jFrame = jFrame;
    }

    /**
     * @return the jLabel
     */
    public JLabel getjLabel() {
        return jLabel;
    }

    /**
     * @param jLabel the jLabel to set
     */
    public void setjLabel(JLabel jLabel) {
        this.jLabel = jLabel;
    }

    /**
     * @return the popupMenu
     */
    public JPopupMenu getPopupMenu() {
        // The mouse listener and property listener act on the popup stored here once the tray is
        // built; menu items stay in the popup that createSystemTray filled.
        return popupMenu;
    }

    /**
     * @param popupMenu the popupMenu to set
     */
    public void setPopupMenu(JPopupMenu popupMenu) {
        this.popupMenu = popupMenu;
    }
}
