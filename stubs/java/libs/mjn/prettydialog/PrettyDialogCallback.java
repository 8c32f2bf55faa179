// Stand-in for the PrettyDialog library (not served by Maven Central): a button's callback.
package libs.mjn.prettydialog;

public interface PrettyDialogCallback {
    void onClick();
}
