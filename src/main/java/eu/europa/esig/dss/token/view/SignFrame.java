package eu.europa.esig.dss.token.view;

import com.jalrolix.einvoice.verify.CheckOcspOrCrl;

import eu.europa.esig.dss.token.DSSPrivateKeyEntry;
import eu.europa.esig.dss.token.Pkcs11SignatureToken;
import eu.europa.esig.dss.token.connection.Manager;
import eu.europa.esig.dss.token.connection.WebsocketHandler;
import eu.europa.esig.dss.token.usb.MessageCode;
import eu.europa.esig.dss.token.usb.SecureToken;
import eu.europa.esig.dss.token.usb.Token;
import eu.europa.esig.dss.token.usb.UsbTokenBussiness;
import eu.europa.esig.dss.token.utils.CustomedComponentUtil;
import eu.europa.esig.dss.token.utils.DateTimeUtils;
import eu.europa.esig.dss.token.utils.PropertiesUtils;
import eu.europa.esig.dss.token.utils.StringUtil;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.table.DefaultTableModel;

import org.apache.log4j.Logger;

import viettel.custom.swing.RoundedCornerJButton;
import viettel.custom.swing.RoundedCornerJPanel;

public class SignFrame extends javax.swing.JFrame {

    private boolean isTableOpen = true;
    private static final Logger logger = Logger.getLogger(SignFrame.class.getName());
    private Map mapTokens = null;
    private SecureToken secureToken = null;
    private String[] tokenNames = null;
    private RoundedCornerJButton jButtonChooseCert;
    private RoundedCornerJButton jButtonExitLogin;
    private RoundedCornerJButton jButtonLogin;
    private JButton jButtonSeePassword;
    private JLabel jLabelPin;
    private JLayeredPane jLayeredPaneSignInvoice;
    private JPanel jPanelChooseCert;
    private RoundedCornerJPanel jPanelGetPassword;
    private JPanel jPanelPassword;
    private JPasswordField jPasswordField;
    private JScrollPane jScrollPane4;
    private JTable jTableChooseCert;
    private JLabel jtitleFormLogin;

    public SignFrame() {
        initComponents();
        CustomedComponentUtil.setIconForFrame(this);
    }

    private void initComponents() {
        jLayeredPaneSignInvoice = new JLayeredPane();
        jPanelPassword = new JPanel();
        jLabelPin = new JLabel();
        jPanelGetPassword = new RoundedCornerJPanel();
        jButtonSeePassword = new JButton();
        jPasswordField = new JPasswordField();
        jButtonLogin = new RoundedCornerJButton();
        jButtonExitLogin = new RoundedCornerJButton();
        jPanelChooseCert = new JPanel();
        jScrollPane4 = new JScrollPane();
        jTableChooseCert = new JTable();
        jButtonChooseCert = new RoundedCornerJButton();
        jtitleFormLogin = new JLabel();

        setBackground(new Color(255, 255, 255));
        setResizable(false);

        jPanelPassword.setBackground(new Color(255, 255, 255));
        jPanelPassword.setBorder(new LineBorder(new Color(153, 153, 153), 1, true));
        jPanelPassword.setPreferredSize(new Dimension(651, 310));
        jPanelPassword.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                jPanelPasswordMousePressed(evt);
            }
        });

        jLabelPin.setFont(new Font("Arial", Font.PLAIN, 14)); // NOI18N
        jLabelPin.setText(StringUtil.getText("main.screen.pin")); // NOI18N

        jPanelGetPassword.setBackground(new Color(255, 255, 255));
        jPanelGetPassword.setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153)));
        jPanelGetPassword.setArcHeight(10);
        jPanelGetPassword.setArcWidth(10);
        jPanelGetPassword.setFocusColor(new Color(12, 179, 197));
        jPanelGetPassword.setPreferredSize(new Dimension(275, 35));
        jPanelGetPassword.setThickness(2);
        jPanelGetPassword.setUnfocusColor(new Color(153, 153, 153));

        jButtonSeePassword.setBackground(new Color(255, 255, 255));
        jButtonSeePassword.setIcon(getImageIcon("eye.png")); // NOI18N
        jButtonSeePassword.setToolTipText(StringUtil.getText("see.pass")); // NOI18N
        jButtonSeePassword.setBorder(null);
        jButtonSeePassword.setCursor(new Cursor(Cursor.HAND_CURSOR));
        jButtonSeePassword.setFocusPainted(false);
        jButtonSeePassword.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                jButtonSeePasswordFocusGained(evt);
            }

            public void focusLost(FocusEvent evt) {
                jButtonSeePasswordFocusLost(evt);
            }
        });
        jButtonSeePassword.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                jButtonSeePasswordMousePressed(evt);
            }

            public void mouseReleased(MouseEvent evt) {
                jButtonSeePasswordMouseReleased(evt);
            }
        });
        jButtonSeePassword.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonSeePasswordActionPerformed(evt);
            }
        });
        jButtonSeePassword.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jButtonSeePasswordKeyPressed(evt);
            }

            public void keyReleased(KeyEvent evt) {
                jButtonSeePasswordKeyReleased(evt);
            }
        });

        jPasswordField.setBorder(null);
        jPasswordField.setEchoChar('*');
        jPasswordField.setCursor(new Cursor(Cursor.TEXT_CURSOR));
        jPasswordField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                jPasswordFieldFocusGained(evt);
            }

            public void focusLost(FocusEvent evt) {
                jPasswordFieldFocusLost(evt);
            }
        });
        jPasswordField.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent evt) {
                jPasswordFieldMousePressed(evt);
            }
        });
        jPasswordField.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jPasswordFieldKeyPressed(evt);
            }
        });

        GroupLayout jPanelGetPasswordLayout = new GroupLayout(jPanelGetPassword);
        jPanelGetPassword.setLayout(jPanelGetPasswordLayout);
        jPanelGetPasswordLayout.setHorizontalGroup(jPanelGetPasswordLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelGetPasswordLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPasswordField, GroupLayout.DEFAULT_SIZE, 227, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jButtonSeePassword, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );
        jPanelGetPasswordLayout.setVerticalGroup(jPanelGetPasswordLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jButtonSeePassword, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
            .addComponent(jPasswordField, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 33, Short.MAX_VALUE)
        );

        jButtonLogin.setBackground(new Color(12, 179, 197));
        jButtonLogin.setBorder(null);
        jButtonLogin.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jButtonLogin.setForeground(new Color(255, 255, 255));
        jButtonLogin.setText(StringUtil.getText("authenticate"));
        jButtonLogin.setArcHeight(10);
        jButtonLogin.setArcWidth(10);
        jButtonLogin.setArmedColor(new Color(21, 120, 201));
        jButtonLogin.setFocusPainted(false);
        jButtonLogin.setFont(new Font("Arial", Font.BOLD, 12));
        jButtonLogin.setHorizontalTextPosition(SwingConstants.RIGHT);
        jButtonLogin.setIconTextGap(10);
        jButtonLogin.setRollOverColor(new Color(40, 140, 240));
        jButtonLogin.setRolloverEnabled(true);
        jButtonLogin.setStoredBackgroundColor(new Color(12, 179, 197));
        jButtonLogin.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jButtonLoginMouseClicked(evt);
            }
        });
        jButtonLogin.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jButtonLoginKeyPressed(evt);
            }
        });

        jButtonExitLogin.setBackground(new Color(130, 130, 130));
        jButtonExitLogin.setBorder(null);
        jButtonExitLogin.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jButtonExitLogin.setForeground(new Color(255, 255, 255));
        jButtonExitLogin.setText(StringUtil.getText("main.screen.exit"));
        jButtonExitLogin.setArcHeight(10);
        jButtonExitLogin.setArcWidth(10);
        jButtonExitLogin.setArmedColor(new Color(120, 120, 120));
        jButtonExitLogin.setFocusPainted(false);
        jButtonExitLogin.setFont(new Font("Arial", Font.BOLD, 12));
        jButtonExitLogin.setHorizontalTextPosition(SwingConstants.RIGHT);
        jButtonExitLogin.setIconTextGap(10);
        jButtonExitLogin.setRollOverColor(new Color(147, 147, 147));
        jButtonExitLogin.setRolloverEnabled(true);
        jButtonExitLogin.setStoredBackgroundColor(new Color(130, 130, 130));
        jButtonExitLogin.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jButtonExitLoginMouseClicked(evt);
            }
        });
        jButtonExitLogin.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jButtonExitLoginKeyPressed(evt);
            }
        });

        GroupLayout jPanelPasswordLayout = new GroupLayout(jPanelPassword);
        jPanelPassword.setLayout(jPanelPasswordLayout);
        jPanelPasswordLayout.setHorizontalGroup(jPanelPasswordLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelPasswordLayout.createSequentialGroup()
                .addGap(156, 156, 156)
                .addComponent(jLabelPin)
                .addGap(18, 18, 18)
                .addGroup(jPanelPasswordLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelPasswordLayout.createSequentialGroup()
                        .addGap(8, 8, 8)
                        .addComponent(jButtonLogin, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jButtonExitLogin, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE))
                    .addComponent(jPanelGetPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(168, Short.MAX_VALUE))
        );
        jPanelPasswordLayout.setVerticalGroup(jPanelPasswordLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelPasswordLayout.createSequentialGroup()
                .addGroup(jPanelPasswordLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanelPasswordLayout.createSequentialGroup()
                        .addGap(20, 20, 20)
                        .addComponent(jLabelPin))
                    .addGroup(jPanelPasswordLayout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jPanelGetPassword, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addGap(28, 28, 28)
                .addGroup(jPanelPasswordLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jButtonLogin, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jButtonExitLogin, GroupLayout.PREFERRED_SIZE, 35, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(22, Short.MAX_VALUE))
        );

        jPanelChooseCert.setBackground(new Color(255, 255, 255));
        jPanelChooseCert.setBorder(new LineBorder(new Color(153, 153, 153), 1, true));
        jPanelChooseCert.setFont(new Font("Arial", Font.PLAIN, 11)); // NOI18N
        jPanelChooseCert.setPreferredSize(new Dimension(651, 300));

        jScrollPane4.setBackground(new Color(255, 255, 255));
        jScrollPane4.setBorder(new LineBorder(new Color(153, 153, 153), 1, true));
        jScrollPane4.setForeground(new Color(255, 255, 255));
        jScrollPane4.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));

        jTableChooseCert.setAutoCreateRowSorter(true);
        jTableChooseCert.setBorder(new LineBorder(new Color(153, 153, 153), 1, true));
        jTableChooseCert.setFont(new Font("Arial", Font.PLAIN, 12));
        jTableChooseCert.setModel(new DefaultTableModel(
            new Object[][] {
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null},
                {null, null, null, null, null, null}
            },
            new String[] {
                "Stt", "Cấp cho", "Cấp bởi", "Ngày cấp", "Ngày hết hạn", "Trạng thái"
            }
        ) {
            boolean[] canEdit = new boolean [] {
                false, false, false, false, false, false
            };

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                return canEdit [columnIndex];
            }
        });
        jTableChooseCert.setColumnSelectionAllowed(true);
        jTableChooseCert.setCursor(new Cursor(Cursor.HAND_CURSOR));
        jTableChooseCert.setGridColor(new Color(153, 255, 255));
        jTableChooseCert.setRowHeight(25);
        jTableChooseCert.setSelectionBackground(new Color(123, 213, 223));
        jTableChooseCert.setSelectionForeground(new Color(0, 0, 0));
        jTableChooseCert.getTableHeader().setReorderingAllowed(false);
        jTableChooseCert.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jTableChooseCertMouseClicked(evt);
            }
        });
        jScrollPane4.setViewportView(jTableChooseCert);

        jButtonChooseCert.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jButtonChooseCert.setBackground(new Color(12, 179, 197));
        jButtonChooseCert.setBorder(null);
        jButtonChooseCert.setForeground(new Color(255, 255, 255));
        jButtonChooseCert.setText(StringUtil.getText("main.screen.choose"));
        jButtonChooseCert.setArcHeight(10);
        jButtonChooseCert.setArcWidth(10);
        jButtonChooseCert.setArmedColor(new Color(12, 179, 197));
        jButtonChooseCert.setFocusPainted(false);
        jButtonChooseCert.setFont(new Font("Arial", Font.BOLD, 12));
        jButtonChooseCert.setHorizontalTextPosition(SwingConstants.RIGHT);
        jButtonChooseCert.setIconTextGap(10);
        jButtonChooseCert.setRollOverColor(new Color(40, 140, 240));
        jButtonChooseCert.setRolloverEnabled(true);
        jButtonChooseCert.setStoredBackgroundColor(new Color(12, 179, 197));
        jButtonChooseCert.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jButtonChooseCertMouseClicked(evt);
            }
        });
        jButtonChooseCert.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButtonChooseCertActionPerformed(evt);
            }
        });
        jButtonChooseCert.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                jButtonChooseCertKeyPressed(evt);
            }
        });

        jtitleFormLogin.setBackground(new Color(255, 153, 0));
        jtitleFormLogin.setFont(new Font("Arial", Font.BOLD, 24));
        jtitleFormLogin.setForeground(new Color(12, 105, 181));
        jtitleFormLogin.setText(StringUtil.getText("choose.cert"));

        GroupLayout jPanelChooseCertLayout = new GroupLayout(jPanelChooseCert);
        jPanelChooseCert.setLayout(jPanelChooseCertLayout);
        jPanelChooseCertLayout.setHorizontalGroup(jPanelChooseCertLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanelChooseCertLayout.createSequentialGroup()
                .addContainerGap(299, Short.MAX_VALUE)
                .addComponent(jButtonChooseCert, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                .addGap(276, 276, 276))
            .addGroup(jPanelChooseCertLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jtitleFormLogin)
                .addContainerGap(-1, Short.MAX_VALUE))
            .addComponent(jScrollPane4, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
        );
        jPanelChooseCertLayout.setVerticalGroup(jPanelChooseCertLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanelChooseCertLayout.createSequentialGroup()
                .addGap(20, 20, 20)
                .addComponent(jtitleFormLogin)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 45, Short.MAX_VALUE)
                .addComponent(jScrollPane4, GroupLayout.PREFERRED_SIZE, 192, GroupLayout.PREFERRED_SIZE)
                .addGap(29, 29, 29)
                .addComponent(jButtonChooseCert, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE)
                .addGap(31, 31, 31))
        );

        GroupLayout jLayeredPaneSignInvoiceLayout = new GroupLayout(jLayeredPaneSignInvoice);
        jLayeredPaneSignInvoice.setLayout(jLayeredPaneSignInvoiceLayout);
        jLayeredPaneSignInvoiceLayout.setHorizontalGroup(jLayeredPaneSignInvoiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanelChooseCert, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 702, Short.MAX_VALUE)
            .addGroup(jLayeredPaneSignInvoiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jLayeredPaneSignInvoiceLayout.createSequentialGroup()
                    .addComponent(jPanelPassword, GroupLayout.PREFERRED_SIZE, 702, GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 0, Short.MAX_VALUE)))
        );
        jLayeredPaneSignInvoiceLayout.setVerticalGroup(jLayeredPaneSignInvoiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanelChooseCert, GroupLayout.DEFAULT_SIZE, 382, Short.MAX_VALUE)
            .addGroup(jLayeredPaneSignInvoiceLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(jLayeredPaneSignInvoiceLayout.createSequentialGroup()
                    .addComponent(jPanelPassword, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
                    .addGap(0, 249, Short.MAX_VALUE)))
        );

        jLayeredPaneSignInvoice.setLayer(jPanelPassword, JLayeredPane.DEFAULT_LAYER);
        jLayeredPaneSignInvoice.setLayer(jPanelChooseCert, JLayeredPane.DEFAULT_LAYER);

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(jLayeredPaneSignInvoice, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jLayeredPaneSignInvoice, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
        );

        pack();
    }

    private boolean authenticatePassword() {
        try {
            try {
                setWaitCursor();
                if (!checkPassword()) {
                    return false;
                }
                setVisible(false);
                String setupTableCode = setupChooseCertificateTable();
                if (!StringUtil.isNullOrEmpty(setupTableCode)) {
                    switch (setupTableCode) {
                        case "NO_CERT_IN_USB": {
                            WebsocketHandler.sendMessageToServer("NO_CERT_IN_USB");
                            resetCursor();
                            CustomedComponentUtil.showMessageToUser("no.cert.in.usb.token", "error");
                            break;
                        }
                        case "NO_INTERNET_CONNECTION": {
                            WebsocketHandler.sendMessageToServer("NO_INTERNET_CONNECTION");
                            resetCursor();
                            CustomedComponentUtil.showMessageToUser("cert.validation.connection.fail", "error");
                            break;
                        }
                        case "HAVE_ERROR": {
                            WebsocketHandler.sendMessageToServer("HAVE_ERROR");
                            resetCursor();
                            CustomedComponentUtil.showMessageToUser("message.error", "error");
                            break;
                        }
                        default:
                            break;
                    }
                } else {
                    CustomedComponentUtil.showMessageToUser("message.error", "error");
                    WebsocketHandler.sendMessageToServer("HAVE_ERROR");
                }
                if (!"SUCCESS".equals(setupTableCode)) {
                    return false;
                }
                boolean isStartSession = (Manager.getConfigObject().isSavePassword() && !Manager.isAppSessionTimerRunning());
                if (isStartSession) {
                    Manager.startAppSessionTimer();
                }
                if (Manager.isDefaultCertExist()) {
                    String sendCode = UsbTokenBussiness.sendChosenCertToServerWhenDefautCertExist();
                    if (!StringUtil.isNullOrEmpty(sendCode)) {
                        switch (sendCode) {
                            case "DEFAULT_CERT_NOT_IN_USB_TOKEN": {
                                WebsocketHandler.sendMessageToServer("DEFAULT_CERT_NOT_IN_USB_TOKEN");
                                CustomedComponentUtil.showMessageToUser("default.cert.not.in.usb.token", "error");
                                break;
                            }
                            case "NO_INTERNET_CONNECTION_TO_VALIDATE_DEFAUT_CERT": {
                                WebsocketHandler.sendMessageToServer("NO_INTERNET_CONNECTION_TO_VALIDATE_DEFAUT_CERT");
                                CustomedComponentUtil.showMessageToUser("default.cert.validation.connection.fail", "error");
                                break;
                            }
                            case "DEFAULT_CERT_HAVE_ERROR": {
                                WebsocketHandler.sendMessageToServer("DEFAULT_CERT_HAVE_ERROR");
                                if ("getCert".equals(Manager.getTask())) {
                                    CustomedComponentUtil.showMessageToUser("default.cert.error.message", "error");
                                } else {
                                    CustomedComponentUtil.showMessageToUser("default.cert.error.message.upload.cert", "error");
                                }
                                break;
                            }
                            case "INVALID_DEFAULT_CERT": {
                                WebsocketHandler.sendMessageToServer("INVALID_DEFAULT_CERT");
                                CustomedComponentUtil.showMessageToUser("default.cert.invalid", "error");
                                break;
                            }
                            case "CANCEL": {
                                showChooseCertTable();
                                break;
                            }
                            case "SIGN_SUCCESS": {
                                logger.info("=====> Send default cert success");
                                break;
                            }
                            default:
                                break;
                        }
                    } else {
                        WebsocketHandler.sendMessageToServer("HAVE_ERROR");
                        CustomedComponentUtil.showMessageToUser("message.error", "error");
                    }
                } else {
                    this.showChooseCertTable();
                }
                return true;
            } catch (Exception ex) {
                logger.error("Have error: ", ex);
                try {
                    WebsocketHandler.sendMessageToServer("HAVE_ERROR");
                    CustomedComponentUtil.showMessageToUser("message.error", "error");
                } catch (Exception ex1) {
                    logger.error("Have error: ", ex1);
                }
                setVisible(false);
                return false;
            }
        } finally {
            resetCursor();
        }
    }

    public boolean checkPassword() {
        // Check input character
        if (jPasswordField.getText().trim().length() == 0) {

            Manager.setUsbTokenPassword("");
            clearJpasswordField();
            showMessageToUser( "message.enter.password", "error");
            this.focusToComponent(jPasswordField);
            return false;
        }

        Manager.setUsbTokenPassword(String.valueOf(jPasswordField.getPassword()));
        
        clearJpasswordField();

        try {
            this.secureToken = new SecureToken();
            this.secureToken.initialize();
            this.mapTokens = secureToken.getMapTokens(secureToken);

            if (this.mapTokens == null) {
                resetCursor();
                showMessageToUser("usb.token.not.found", "error");
                clearJpasswordField();
                return false;
            }

            // Check if more one usb
            if (this.mapTokens.size() > 1) {
                resetCursor();
                showMessageToUser("use.one.usb", "error");
                clearJpasswordField();
                return false;
            }

            // close login
            if (secureToken.isLogin()) {
                secureToken.close();
            }

            Set keySet = this.mapTokens.keySet();
            Token selectedToken = null;
            for (Object obj : keySet) {
                selectedToken = (Token) this.mapTokens.get(obj);
            }
            MessageCode msgCode = secureToken.loginToken(Manager.getUsbTokenPassword(), selectedToken);
            // check the result: only code 2 is rejected as an incorrect password
            if (msgCode.getResultCode() != 2) {
                return true;
            }
            showMessageToUser("incorrect.pass", "error");
            this.focusToComponent(jPasswordField);
            resetCursor();
            return false;
        } catch (Exception ex) {
            logger.error("Have error: ", ex);
            resetCursor();
            showMessageToUser("message.error", "error");
            this.focusToComponent(jPasswordField);

            return false;
        }
    }

    private void jButtonChooseCertMouseClicked(MouseEvent evt) {                                               
        try {
            int indexSelected = jTableChooseCert.getSelectedRow();
            if (indexSelected < 0) { //Neu khong select row nao
                showMessageToUser("not.choose.cert.yet", "error");
                return;
            }
            if (StringUtil.getText("main.screen.status.invalid").equals(jTableChooseCert.getValueAt(indexSelected, 5))) {
                showMessageToUser("message.invalid.cert", "error");
                return;
            }
            // the table may be sorted, keys are kept in model order
            DSSPrivateKeyEntry key = Manager.getListSignPrivateKeys().get(jTableChooseCert.convertRowIndexToModel(indexSelected));
            boolean isSucess = UsbTokenBussiness.sendChoosenCertificate(key);
            if(isSucess){
                setVisible(false);
            }
        } catch (Exception e) {
            logger.error("Have error: ", e);
            try {
                WebsocketHandler.sendMessageToServer("HAVE_ERROR");
            } catch (Exception ex) {
                logger.error("Have error: ", ex);
            }
            setVisible(false);
            CustomedComponentUtil.showMessageToUser("message.error", "error");
        }
    }                                              

    private void jButtonChooseCertKeyPressed(KeyEvent evt) {                                             
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            try {

                int indexSelected = jTableChooseCert.getSelectedRow();
                if (indexSelected < 0) {
                    showMessageToUser("not.choose.cert.yet", "error");
                    return;
                }
                if (StringUtil.getText("main.screen.status.invalid").equals(jTableChooseCert.getValueAt(indexSelected, 5))) {
                    showMessageToUser("message.invalid.cert", "error");
                    return;
                }
                // the table may be sorted, keys are kept in model order
                DSSPrivateKeyEntry key = Manager.getListSignPrivateKeys().get(jTableChooseCert.convertRowIndexToModel(indexSelected));
                boolean isSucess = UsbTokenBussiness.sendChoosenCertificate(key);
                if(isSucess){
                    setVisible(false);
                }
                
            } catch (Exception e) {
                logger.error("Have error: ", e);
                try {
                    WebsocketHandler.sendMessageToServer("HAVE_ERROR");
                } catch (Exception ex) {
                    logger.error("Have error: ", ex);
                }
                setVisible(false);
                CustomedComponentUtil.showMessageToUser("message.error", "error");
            }
        }
    }                                            

    private void jTableChooseCertMouseClicked(MouseEvent evt) {

    }

    private void jButtonSeePasswordFocusGained(FocusEvent evt) {
        jPanelGetPassword.setBorder(BorderFactory.createLineBorder(new Color(0, 204, 204), 1));
        jPanelGetPassword.setFocus(true);
        jButtonSeePassword.setBackground(new Color(0, 204, 204));
    }

    private void jButtonSeePasswordFocusLost(FocusEvent evt) {
        jPanelGetPassword.setFocus(false);
        jPanelGetPassword.setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153), 1));
        jButtonSeePassword.setBackground(new Color(255, 255, 255));
    }

    private void jButtonSeePasswordMousePressed(MouseEvent evt) {                                                
        jPasswordField.setEchoChar('\u0000');
        jPanelGetPassword.setFocus(true);
        jPanelGetPassword.setBorder(BorderFactory.createLineBorder(new Color(0, 204, 204), 1));
        jButtonSeePassword.setBackground(new Color(12, 179, 197));
        jButtonSeePassword.setIcon(getImageIcon("close_eye.png"));
    }                                               

    private void jButtonSeePasswordMouseReleased(MouseEvent evt) {                                                 
        jPasswordField.setEchoChar('*');
        jButtonSeePassword.setBackground(Color.WHITE);
        jButtonSeePassword.setIcon(getImageIcon("eye.png"));
    }                                                

    
    private void jButtonSeePasswordActionPerformed(ActionEvent evt) {

    }

    private void jButtonSeePasswordKeyPressed(KeyEvent evt) {                                              
        jPasswordField.setEchoChar('\u0000');
        jButtonSeePassword.setIcon(getImageIcon("close_eye.png"));
    }                                             

    private void jButtonSeePasswordKeyReleased(KeyEvent evt) {                                               
        jPasswordField.setEchoChar('*');
        jButtonSeePassword.setIcon(getImageIcon("eye.png"));
    }                                              

    private void jPasswordFieldFocusGained(FocusEvent evt) {
        jPanelGetPassword.setBorder(BorderFactory.createLineBorder(new Color(0, 204, 204), 1));
        jPanelGetPassword.setFocus(true);
    }

    private void jPasswordFieldFocusLost(FocusEvent evt) {
        jPanelGetPassword.setBorder(BorderFactory.createLineBorder(Color.WHITE, 1));
        jPanelGetPassword.setFocus(false);
    }

    private void jPasswordFieldMousePressed(MouseEvent evt) {
        jPanelGetPassword.setBorder(BorderFactory.createLineBorder(new Color(0, 204, 204), 1));
        jPanelGetPassword.setFocus(true);
    }

    private void jPasswordFieldKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            if (Manager.isAppSessionTimerRunning() && Manager.getListSignPrivateKeys() != null && !Manager.getListSignPrivateKeys().isEmpty()) {
                clearJpasswordField();
                showMessageToUser("pass.already.confirmed", "error");
                return;
            }
            authenticatePassword();
        }
    }

    private void jButtonLoginMouseClicked(MouseEvent evt) {
        if (Manager.isAppSessionTimerRunning() && Manager.getListSignPrivateKeys() != null && !Manager.getListSignPrivateKeys().isEmpty()) {
            clearJpasswordField();
            showMessageToUser("pass.already.confirmed", "error");
            return;
        }
        authenticatePassword();
    }

    private void jButtonLoginKeyPressed(KeyEvent evt) {
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            if (Manager.isAppSessionTimerRunning() && Manager.getListSignPrivateKeys() != null && !Manager.getListSignPrivateKeys().isEmpty()) {
                clearJpasswordField();
                showMessageToUser("pass.already.confirmed", "error");
                return;
            }
            authenticatePassword();
        }
    }

    private void jButtonExitLoginMouseClicked(MouseEvent evt) {
        try {            
            if (!isSigning()) {return;}
            if (WebsocketHandler.getSessionReal() == null) {return;}
            int option = CustomedComponentUtil.showOptionToUser(StringUtil.getText("confirm"), "getCert".equals(Manager.getTask()) ? StringUtil.getText("ask.cancel.signing") : StringUtil.getText("ask.cancel.upload.cert"));
            if (option != JOptionPane.NO_OPTION) {
                setWaitCursor();
                if (!Manager.getConfigObject().isSavePassword()) {
                    Manager.closeToken(); //Dong Token                    
                }
                WebsocketHandler.sendMessageToServer("FORCE_CLOSE");
                Manager.stopSigning();
                setVisible(false);
                WebsocketHandler.setSessionReal(null);
                resetCursor();
            }
        } catch (Exception ex) {
            logger.error("Have error: ", ex);
        }
    }

    private void jButtonExitLoginKeyPressed(KeyEvent evt) {                                            
        if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
            try {
                if (!isSigning()) {return;}
                if (WebsocketHandler.getSessionReal() == null) {return;}
                int option = CustomedComponentUtil.showOptionToUser(StringUtil.getText("confirm"), "getCert".equals(Manager.getTask()) ? StringUtil.getText("ask.cancel.signing") : StringUtil.getText("ask.cancel.upload.cert"));
                if (option != JOptionPane.NO_OPTION) {
                    setWaitCursor();
                    if (!Manager.getConfigObject().isSavePassword()) {
                        Manager.closeToken(); //Dong Token                    
                    }
                    WebsocketHandler.sendMessageToServer("FORCE_CLOSE");
                    Manager.stopSigning();
                    setVisible(false);
                    WebsocketHandler.setSessionReal(null);
                    resetCursor();
                }
            } catch (Exception ex) {
                logger.error("Have error: ", ex);
            }
        }
    }                                           

    private void jPanelPasswordMousePressed(MouseEvent evt) {
        jPanelGetPassword.setFocus(false);
        jPanelGetPassword.setBorder(BorderFactory.createLineBorder(new Color(153, 153, 153), 1));
        jButtonLogin.setFocus(false);
        jButtonLogin.setBackground(new Color(21, 120, 201));
        jButtonExitLogin.setFocus(false);
        jButtonExitLogin.setBackground(new Color(130, 130, 130));
    }

    private void jButtonChooseCertActionPerformed(ActionEvent evt) {

    }

    public void showChooseCertTable() {
        this.setVisible(true);
        jPanelPassword.setVisible(false);
        jPanelChooseCert.setVisible(true);
        this.focusToComponent(jTableChooseCert);
        this.setSize(this.getWidth(), 407);
    }

    public void showEnterPasswordPanel() {
        this.setVisible(true);
        jPanelPassword.setVisible(true);
        jPanelChooseCert.setVisible(false);
        this.focusToComponent(jPasswordField);
        this.setSize(this.getWidth(), 157);
    }

    public void focusToJPasswordField() {
        this.focusToComponent(jPasswordField);
    }

    public void clearJpasswordField() {
        jPasswordField.setText("");
    }

    public void clearJtableChooseCert() {
        jTableChooseCert.setModel(new DefaultTableModel());
    }

    public boolean isSigning() {
        return Manager.isIsSigning();
    }

    public String setupChooseCertificateTable() {
        try {
            if (!Manager.isAppSessionTimerRunning()) {
                String pkcs11LibraryFileName;
                boolean isFound = false;
                String listFileLib = PropertiesUtils.getResource("libraries");
                String[] pkcs11LibraryNames = listFileLib.split(";");
                Manager.setListSignPrivateKeys(new ArrayList<>());
                Manager.setToken(null);
                for (String pkcs11LibraryName : pkcs11LibraryNames) {
                    pkcs11LibraryFileName = System.getenv("windir") + "\\system32\\" + pkcs11LibraryName;
                    File pkcs11LibraryFile = new File(pkcs11LibraryFileName);
                    if (pkcs11LibraryFile.exists()) {
                        isFound = true;
                        Manager.setToken(new Pkcs11SignatureToken(pkcs11LibraryFileName, Manager.getUsbTokenPassword().toCharArray()));
                    } else {
                        continue;
                    }
                    try {
                        Manager.getListSignPrivateKeys().clear();
                        List<DSSPrivateKeyEntry> keys = Manager.getToken().getKeys();
                        Manager.getListSignPrivateKeys().addAll(keys);
                        if (!Manager.getListSignPrivateKeys().isEmpty()) {
                            break;
                        }
                    } catch (Exception ex) {
                        logger.error("File: can''t login to get keys " + pkcs11LibraryFileName);
                        logger.info(ex.getMessage());
                        logger.error("Exception", ex);
                    }
                }
                if (!isFound || Manager.getListSignPrivateKeys() == null || Manager.getListSignPrivateKeys().isEmpty()) {
                    this.focusToComponent(jTableChooseCert);
                    Manager.closeToken(); //Dong Token    
                    return "NO_CERT_IN_USB";
                }
            }
            int i = 0;
            int numberSelect = -1;
            DefaultTableModel model = new DefaultTableModel() {
                @Override
                public boolean isCellEditable(int row, int column) {
                    return false;//This causes all cells to be not editable
                }
            };
            model.addColumn(StringUtil.getText("stt"));
            model.addColumn(StringUtil.getText("main.screen.granted.for"));
            model.addColumn(StringUtil.getText("main.screen.granted.by"));
            model.addColumn(StringUtil.getText("main.screen.issued.date"));
            model.addColumn(StringUtil.getText("main.screen.end.date"));
            model.addColumn(StringUtil.getText("main.screen.status"));
            int numValidCert = 0;
            logger.info("=====> Number of certificate existed in usb-token: " + Manager.getListSignPrivateKeys().size());
            for (DSSPrivateKeyEntry entry : Manager.getListSignPrivateKeys()) {
                if (Manager.getConfigObject() != null) {
                    if (!StringUtil.isNullOrEmpty(Manager.getDefaultCertSerial())) {
                        String serialUpper = Manager.getDefaultCertSerial().toUpperCase().trim();
                        String entrySerial = entry.getCertificate().getSerialNumber().toString(16).toUpperCase();
                        if ((serialUpper != null) && (!serialUpper.equals("")) && (serialUpper.equals(entrySerial))) {
                            numberSelect = i;
                        }
                    }
                }
                logger.info("=====> entry.getCertificate().getSerialNumber():" + entry.getCertificate().getSerialNumber().toString(16).toUpperCase());
                i++;
                Date today = new Date();
                Date noBeforeDate = entry.getCertificate().getNotBefore();
                Date noAfterDate = entry.getCertificate().getNotAfter();
                logger.info("=====> Enterprise : " + entry.getCertificate().getSubjectShortName());
                boolean isValidDate = today.after(noBeforeDate) && today.before(noAfterDate);
                boolean isValidCert = false;
                if (isValidDate) {
                    if (Manager.isAppSessionTimerRunning() && entry.getCertificate().getValid() != null) {
                        isValidCert = entry.getCertificate().getValid();
                    } else {
                        try {
                            isValidCert = CheckOcspOrCrl.checkCertificateOCSP(entry.getCertificate().getCertificate());
                            logger.info("=====> isValidCert " + isValidCert);
                        } catch (ConnectException | SocketTimeoutException ex) {
                            logger.error("Exception", ex);
                            logger.info("Can't connect to server validate certificate");
                            this.focusToComponent(jTableChooseCert);
                            Manager.closeToken(); //Dong Token    
                            return "NO_INTERNET_CONNECTION";
                        } catch (Exception ex) {
                            logger.error("Have error: ", ex);
                            this.focusToComponent(jTableChooseCert);
                            Manager.closeToken(); //Dong Token    
                            return "HAVE_ERROR";
                        }
                    }
                }
                if (isValidDate && isValidCert) {
                    model.addRow(new Object[]{String.valueOf(i),
                        entry.getCertificate().getSubjectShortName(),
                        entry.getCertificate().getIssuerCN(),
                        DateTimeUtils.convertDateTimeToString(noBeforeDate, "dd/MM/yyyy"),
                        DateTimeUtils.convertDateTimeToString(noAfterDate, "dd/MM/yyyy"),
                        StringUtil.getText("main.screen.status.valid")
                    });
                    entry.getCertificate().setValid(true);
                    numValidCert++;
                } else {
                    model.addRow(new Object[]{String.valueOf(i),
                        entry.getCertificate().getSubjectShortName(),
                        entry.getCertificate().getIssuerCN(),
                        DateTimeUtils.convertDateTimeToString(noBeforeDate, "dd/MM/yyyy"),
                        DateTimeUtils.convertDateTimeToString(noAfterDate, "dd/MM/yyyy"),
                        StringUtil.getText("main.screen.status.invalid")});
                    entry.getCertificate().setValid(false);
                }
            }

            logger.info("=====> Number of valid certificate  in usb-token: " + numValidCert);
            jTableChooseCert.setModel(model);
            jTableChooseCert.setRowHeight(25);
            jTableChooseCert.setVisible(true);
            jTableChooseCert.setColumnSelectionAllowed(false);
            jTableChooseCert.setRowSelectionAllowed(true);
            jTableChooseCert.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            CustomedComponentUtil.customTable(this, jTableChooseCert);
            if (numberSelect != -1) {//if selecting
                jTableChooseCert.setRowSelectionInterval(numberSelect, numberSelect);
            }
            return "SUCCESS";
        } catch (Exception ex) {
            logger.error("Have error: ", ex);
            this.focusToComponent(jTableChooseCert);
            Manager.closeToken(); //Dong Token    
            return "HAVE_ERROR";
        }
    }

    private void focusToComponent(Component component) {
        component.requestFocus();
    }
    

    private ImageIcon getImageIcon(String name) {
        if (StringUtil.isNullOrEmpty(name)) {
            return new ImageIcon();
        }
        return (new ImageIcon(
                Toolkit.getDefaultToolkit().getImage(getClass().getResource("/Images/" + name))));
    }

    public void setWaitCursor(){
        this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jButtonChooseCert.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jButtonExitLogin.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jButtonLogin.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jButtonSeePassword.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jLabelPin.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jPanelChooseCert.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jPanelGetPassword.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jPanelPassword.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jPasswordField.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jScrollPane4.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        jTableChooseCert.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
    }
    
    public void resetCursor(){
        this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        jButtonChooseCert.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jButtonExitLogin.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jButtonLogin.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jButtonSeePassword.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        jLabelPin.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        jPanelChooseCert.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        jPanelGetPassword.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        jPanelPassword.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        jPasswordField.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
        jScrollPane4.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        jTableChooseCert.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
    
    public void refresh() {
        jLabelPin.setText(StringUtil.getText("main.screen.pin"));
        jButtonSeePassword.setToolTipText(StringUtil.getText("see.pass"));
        jButtonLogin.setText(StringUtil.getText("authenticate"));
        jButtonExitLogin.setText(StringUtil.getText("main.screen.exit"));
        jButtonChooseCert.setText(StringUtil.getText("main.screen.choose"));
        jtitleFormLogin.setText(StringUtil.getText("choose.cert"));
        CustomedComponentUtil.updateTable(jTableChooseCert);
    }
    
    public void showMessageToUser(String message, String type) {
        CustomedComponentUtil.showMessageToUser(this, message, type);
    }
    
    public void appearOnTop(){
        this.setState(Frame.NORMAL);
        this.setAlwaysOnTop(true);
        this.setAlwaysOnTop(false);        
    }
    
    /**
     * @return the isTableOpen
     */
    public boolean isIsTableOpen() {
        return isTableOpen;
    }

    /**
     * @param isTableOpen the isTableOpen to set
     */
    public void setIsTableOpen(boolean isTableOpen) {
        this.isTableOpen = isTableOpen;
    }

    /**
     * @return the mapTokens
     */
    public Map getMapTokens() {
        return mapTokens;
    }

    /**
     * @param mapTokens the mapTokens to set
     */
    public void setMapTokens(Map mapTokens) {
        this.mapTokens = mapTokens;
    }

    /**
     * @return the secureToken
     */
    public SecureToken getSecureToken() {
        return secureToken;
    }

    /**
     * @param secureToken the secureToken to set
     */
    public void setSecureToken(SecureToken secureToken) {
        this.secureToken = secureToken;
    }

    /**
     * @return the tokenNames
     */
    public String[] getTokenNames() {
        return tokenNames;
    }

    /**
     * @param tokenNames the tokenNames to set
     */
    public void setTokenNames(String[] tokenNames) {
        this.tokenNames = tokenNames;
    }

    /**
     * @return the jButtonChooseCert
     */
    public RoundedCornerJButton getjButtonChooseCert() {
        return jButtonChooseCert;
    }

    /**
     * @param jButtonChooseCert the jButtonChooseCert to set
     */
    public void setjButtonChooseCert(RoundedCornerJButton jButtonChooseCert) {
        this.jButtonChooseCert = jButtonChooseCert;
    }

    /**
     * @return the jButtonExitLogin
     */
    public RoundedCornerJButton getjButtonExitLogin() {
        return jButtonExitLogin;
    }

    /**
     * @param jButtonExitLogin the jButtonExitLogin to set
     */
    public void setjButtonExitLogin(RoundedCornerJButton jButtonExitLogin) {
        this.jButtonExitLogin = jButtonExitLogin;
    }

    /**
     * @return the jButtonLogin
     */
    public RoundedCornerJButton getjButtonLogin() {
        return jButtonLogin;
    }

    /**
     * @param jButtonLogin the jButtonLogin to set
     */
    public void setjButtonLogin(RoundedCornerJButton jButtonLogin) {
        this.jButtonLogin = jButtonLogin;
    }

    /**
     * @return the jButtonSeePassword
     */
    public JButton getjButtonSeePassword() {
        return jButtonSeePassword;
    }

    /**
     * @param jButtonSeePassword the jButtonSeePassword to set
     */
    public void setjButtonSeePassword(JButton jButtonSeePassword) {
        this.jButtonSeePassword = jButtonSeePassword;
    }

    /**
     * @return the jLabelPin
     */
    public JLabel getjLabelPin() {
        return jLabelPin;
    }

    /**
     * @param jLabelPin the jLabelPin to set
     */
    public void setjLabelPin(JLabel jLabelPin) {
        this.jLabelPin = jLabelPin;
    }

    /**
     * @return the jPanelChooseCert
     */
    public JPanel getjPanelChooseCert() {
        return jPanelChooseCert;
    }

    /**
     * @param jPanelChooseCert the jPanelChooseCert to set
     */
    public void setjPanelChooseCert(JPanel jPanelChooseCert) {
        this.jPanelChooseCert = jPanelChooseCert;
    }

    /**
     * @return the jPanelGetPassword
     */
    public RoundedCornerJPanel getjPanelGetPassword() {
        return jPanelGetPassword;
    }

    /**
     * @param jPanelGetPassword the jPanelGetPassword to set
     */
    public void setjPanelGetPassword(RoundedCornerJPanel jPanelGetPassword) {
        this.jPanelGetPassword = jPanelGetPassword;
    }

    /**
     * @return the jPanelPassword
     */
    public JPanel getjPanelPassword() {
        return jPanelPassword;
    }

    /**
     * @param jPanelPassword the jPanelPassword to set
     */
    public void setjPanelPassword(JPanel jPanelPassword) {
        this.jPanelPassword = jPanelPassword;
    }

    /**
     * @return the jPasswordField
     */
    public JPasswordField getjPasswordField() {
        return jPasswordField;
    }

    /**
     * @param jPasswordField the jPasswordField to set
     */
    public void setjPasswordField(JPasswordField jPasswordField) {
        this.jPasswordField = jPasswordField;
    }

    /**
     * @return the jScrollPane4
     */
    public JScrollPane getjScrollPane4() {
        return jScrollPane4;
    }

    /**
     * @param jScrollPane4 the jScrollPane4 to set
     */
    public void setjScrollPane4(JScrollPane jScrollPane4) {
        this.jScrollPane4 = jScrollPane4;
    }

    /**
     * @return the jTableChooseCert
     */
    public JTable getjTableChooseCert() {
        return jTableChooseCert;
    }

    /**
     * @param jTableChooseCert the jTableChooseCert to set
     */
    public void setjTableChooseCert(JTable jTableChooseCert) {
        this.jTableChooseCert = jTableChooseCert;
    }

    /**
     * @return the jLayeredPaneSignInvoice
     */
    public JLayeredPane getjLayeredPaneSignInvoice() {
        return jLayeredPaneSignInvoice;
    }

    /**
     * @param jLayeredPaneSignInvoice the jLayeredPaneSignInvoice to set
     */
    public void setjLayeredPaneSignInvoice(JLayeredPane jLayeredPaneSignInvoice) {
        this.jLayeredPaneSignInvoice = jLayeredPaneSignInvoice;
    }

    /**
     * @return the jtitleFormLogin
     */
    public JLabel getJtitleFormLogin() {
        return jtitleFormLogin;
    }

    /**
     * @param jtitleFormLogin the jtitleFormLogin to set
     */
    
    public void setJtitleFormLogin(JLabel jtitleFormLogin) {
        this.jtitleFormLogin = jtitleFormLogin;
    }

}
