/*
 * Chooses the event the chain context produces. It returns a SKIP typed event when the task's flag
 * is ACTIVE. Otherwise it returns the string stored under config key 10010 if present, else a NONE
 * typed event.
 */
package com.facebook.ads.redexgen.net;

/** Produces the response event for the current task. */
public final class ResponseFetcher implements EventHandler {
  public static String[] stringTable;
  public final ChainContext context;

  static {
    initStrings();
  }

  public ResponseFetcher(ChainContext context) {
    this.context = context;
  }

  public static void initStrings() {
    final String[] strings = new String[8];
    strings[0] = "";
    strings[1] = "";
    strings[2] = "";
    strings[3] = "";
    strings[4] = "";
    strings[5] = "";
    strings[6] = "";
    strings[7] = "";
    stringTable = strings;
  }

  @Override
  public final AdResponse execute() throws Throwable {
    if (ChainContext.getTask(context).getFlag() == EventFlag.ACTIVE) {
      // Integrity check on the string table.
      if (stringTable[1].length() == stringTable[5].length()) {
        throw new RuntimeException();
      }
      stringTable[7] = "";
      return context.createTypedEvent(EventType.SKIP);
    }

    // A null result falls through to NONE, while an empty string is still returned as a string
    // event.
    String response = ChainContext.getConfig(context).getString(10010);

    if (response != null) {
      return context.createStringEvent(response);
    }

    return context.createTypedEvent(EventType.NONE);
  }
}
