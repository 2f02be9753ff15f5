/*
 * Lets a dialog fragment be shown at once, even after the host has saved its state.
 */
package androidx.fragment.app;

/**
 * DialogFragment that can be shown at once, also after the host saved its state.
 */
public class KwaiDialogFragment extends DialogFragment {

  /**
   * Adds the dialog and runs the transaction now; a host past onSaveInstanceState still gets it,
   * without state loss checks.
   */
  public void showImmediate(FragmentManager manager, String tag) {
    // The normal path keeps showNow's state checks. Only a host that has already saved state takes
    // the state-loss path.
    if (!manager.isStateSaved()) {
      showNow(manager, tag);
      return;
    }
    manager.beginTransaction().add(this, tag).commitNowAllowingStateLoss();
  }
}
