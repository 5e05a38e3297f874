/*
 * Turns each line of tool output into a log level and a message, appends the message to the
 * inherited buffer sb, logs it, and then checks it for step-completion text. Classification tries
 * the error and warning patterns first, then the tag prefixes, then the bracketed-code form, and
 * falls back to INFO with the whole line. A message starting with "End " or "Process succeeded"
 * becomes a StepExecutionCompletedEvent that is sent to every registered listener in registration
 * order.
 */
package research.ch.cern.unicos.plugins.upg.client.output;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.stereotype.Service;

import research.ch.cern.unicos.cpc.plcclient.PlcClientExecutionException;
import research.ch.cern.unicos.cpc.plcclient.event.IPlcClientExecutionListener;
import research.ch.cern.unicos.cpc.plcclient.event.IStepExecutionCompletedEvent;
import research.ch.cern.unicos.cpc.plcclient.event.StepExecutionCompletedEvent;
import research.ch.cern.unicos.processmanagement.output.DefaultOutputLineProcessor;
import research.ch.cern.unicos.userreport.UABLogger;

@Service
public class UnityOutputLineProcessor extends DefaultOutputLineProcessor {

  /** The listeners that should be notified when the execution of an action is completed. */
  private final List<IPlcClientExecutionListener> listeners = new ArrayList<>();

  /**
   * The tag prefixes are matched with startsWith, so each must open the line exactly, including
   * its trailing space.
   */
  private static final String INFO_LEVEL_STR = "[Info]: ";

  private static final String WARNING_LEVEL_STR = "[Warning]: ";

  private static final String ERROR_LEVEL_STR = "[Error]: ";

  private static final String BUILD_LEVEL_STR = "[Build]: ";

  private static final String IMPORT_LEVEL_STR = "[Import]: ";

  private static final String ANALYZE_LEVEL_STR = "[Analyze]: ";

  /**
   * Captures everything after the "[Tag]: " prefix when the rest has a braced part, " : ", an "(l:
   * n, c: n)" position and an E code; for "[Build]: {S1} : (l: 3, c: 7) E1001 bad", group 1 is
   * "{S1} : (l: 3, c: 7) E1001 bad".
   */
  private static final Pattern ERROR_PATTERN = Pattern
      .compile("\\[\\w+\\]\\:\\s+(\\{.*\\}\\s+\\:\\s+\\(l\\:\\s+\\d+\\,\\s+c\\:\\s+\\d+\\)\\s+E\\d+.*)$");

  /**
   * Same shape as ERROR_PATTERN, but it requires a W code instead of an E code.
   */
  private static final Pattern WARNING_PATTERN = Pattern
      .compile("\\[\\w+\\]\\:\\s+(\\{.*\\}\\s+\\:\\s+\\(l\\:\\s+\\d+\\,\\s+c\\:\\s+\\d+\\)\\s+W\\d+.*)$");

  /**
   * Matches a bracketed header of three colon-separated numbers and a word code; for "[10:02:33
   * WRN] low", group 1 is "WRN" and group 2 is " low", with the leading space kept.
   */
  private static final Pattern MESSAGE_PATTERN = Pattern.compile("\\[\\d+\\:\\d+\\:\\d+\\s+(\\w+)\\](.*)$");

  protected void processLine(final String line) {

    if (line == null) {
      return;
    }

    Matcher errorMatcher = ERROR_PATTERN.matcher(line);
    Matcher warningMatcher = WARNING_PATTERN.matcher(line);
    Matcher messageMatcher = MESSAGE_PATTERN.matcher(line);

    Level level;
    String message;

    // The patterns are tried before the tag prefixes because a line such as "[Build]: {S1} : (l:
    // 3, c: 7) E1001" also starts with a build tag and would otherwise be logged at INFO.
    if (errorMatcher.matches()) {
      level = Level.SEVERE;
      message = errorMatcher.group(1);

    } else if (warningMatcher.matches()) {
      level = Level.WARNING;
      message = warningMatcher.group(1);

    } else if (isInfoMessage(line)) {
      level = Level.INFO;
      // Drops everything up to and including the first space, which is the one after the tag, so
      // "[Info]: done" yields "done".
      message = line.substring(line.indexOf(' ') + 1);

    } else if (line.startsWith(WARNING_LEVEL_STR)) {
      level = Level.WARNING;
      message = line.substring(WARNING_LEVEL_STR.length());

    } else if (line.startsWith(ERROR_LEVEL_STR)) {
      level = Level.SEVERE;
      message = line.substring(ERROR_LEVEL_STR.length());

    } else if (messageMatcher.matches()) {
      level = getLevel(messageMatcher.group(1));
      message = messageMatcher.group(2);

    } else {
      level = Level.INFO;
      message = line;
    }

    // Messages are appended with no separator between them.
    sb.append(message);
    log(level, message);

    // A listener failure is logged as SEVERE and is not rethrown, so the next line is processed
    // normally.
    try {
      checkStepEndMessage(message);

    } catch (PlcClientExecutionException e) {
      UABLogger.getLogger().log(Level.SEVERE, "PLC Client execution exception: " + e.getMessage());
    }
  }

  private boolean isInfoMessage(final String line) {
    return line.startsWith(INFO_LEVEL_STR) || line.startsWith(BUILD_LEVEL_STR) || line.startsWith(IMPORT_LEVEL_STR)
        || line.startsWith(ANALYZE_LEVEL_STR);
  }

  private Level getLevel(String levelStr) {

    // Maps the code captured by MESSAGE_PATTERN; DBG becomes FINE, and any unlisted code is
    // treated as INFO.
    switch (levelStr) {
      case "ERR":
        return Level.SEVERE;
      case "WRN":
        return Level.WARNING;
      case "INF":
        return Level.INFO;
      case "DBG":
        return Level.FINE;

      default:
        return Level.INFO;
    }
  }

  private void checkStepEndMessage(final String message) throws PlcClientExecutionException {
    // For "End Import step", the second whitespace-separated word, "Import", names the completed
    // step.
    if (message.startsWith("End ")) {
      final String[] messageWords = message.split("\\s+");
      notifyListeners(new StepExecutionCompletedEvent(messageWords[1]));

    } else if (message.startsWith("Process succeeded")) {
      notifyListeners(new StepExecutionCompletedEvent("Build"));
    }
  }

  /**
   * Registers a client execution listener.
   * 
   * @param l The client execution listener to register.
   */
  public void addClientExecutionListener(final IPlcClientExecutionListener l) {
    // Duplicates are skipped using equals, so a listener that is added twice is still notified
    // only once per event.
    if (!listeners.contains(l)) {
      listeners.add(l);
    }
  }

  /**
   * Unregisters a client execution listener.
   * 
   * @param l The client execution listener to unregister.
   */
  public void removeClientExecutionListener(final IPlcClientExecutionListener l) {
    if (listeners.contains(l)) {
      listeners.remove(l);
    }
  }

  /**
   * Notifies all of the registered listeners about an action that has been completed.
   * 
   * @param e The event to notify them about.
   * @throws PlcClientExecutionException The client execution exception
   */
  void notifyListeners(final IStepExecutionCompletedEvent e) throws PlcClientExecutionException {
    // Listeners run in registration order; the first one to throw stops the loop, so later
    // listeners miss that event.
    for (IPlcClientExecutionListener l : listeners) {
      l.stepExecutionCompleted(e);
    }
  }
}
