package GameUtil;

import java.io.InputStream;

import javax.microedition.lcdui.Display;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.midlet.MIDlet;

import summus.blf.ResourceStore;

/**
 * Utility class to play sounds through the media players
 */
public final class SoundPlayer2
  extends SoundPlayer
  implements Runnable, PlayerListener {

  /**
   * The midlet used for a deferred vibration
   */
  private static MIDlet midlet = null;
  /**
   * The names of the resources (samples) that this player can play
   */
  private String[] resourceNames;
  /**
   * A reference to the player objects
   */
  Player[] players;
  /**
   * An input stream used to load resources
   */
  InputStream stream;
  /**
   * True if players are created only when a sound is played
   */
  boolean queueMode;
  /**
   * True if the invoker should be notified when the sound starts to play
   */
  boolean notifyOnPlay = false;
  /**
   * Indicates if the sound player was correctly initiated. A sound player
   * is not properly initiated if the phone does not support any mime
   * types of audio files
   */
  boolean supported;
  /**
   * The list of the supported audio mime types
   */
  String[] supportedTypes;
  /**
   * The current resource number
   */
  private int nextIndex;
  /**
   * The duration of the vibration after playing a melody finishes or
   * a sound is stopped
   */
  public static int vibrateDuration = 500;
  /**
   * The number of resources registered in queue mode
   */
  private int queueCount;
  /**
   * The index of the current working player
   */
  private int currentIndex;
  /**
   * The index of the player that is next in line to be replaced by a newer
   * player in queue mode
   */
  private int rotateIndex;
  /**
   * The resource IDs of the resources in queue mode
   */
  private int[] resourceIds;
  /**
   * The second argument passed to the resource store in queue mode
   */
  private int[] resourceParams;
  /**
   * The MIME types of the resources in queue mode
   */
  private String[] mimeTypes;
  /**
   * The sound/melody indices of the players currently in queue mode
   */
  int[] playingIds;
  /**
   * TRUE if player should restart after the current
   * sound completes playing
   */
  private boolean pendingRestart = false;
  /**
   * Lock notified when a sound is about to play
   */
  private Object lock = new Object();
  /**
   * The index of the sound to play
   */
  private int currentId = 0;
  /**
   * The sound volume, scaled by 20 for the volume control
   */
  private int volume = 0;
  /**
   * The loop count
   */
  private int loopCount = 0;
  /*
   * Is a sound currently playing?
   */
  private static boolean playing = false;
  /**
   * The index of the last sound played
   */
  private int lastId = -1;
  /**
   * The duration of a deferred vibration, -1 if none
   */
  public static int pendingVibrate = -1;

  /**
   * Constructor
   *
   * @param notifyOnPlay
   * @param numResources
   * @param useQueue
   * @param queueSize
   */
  public SoundPlayer2(boolean notifyOnPlay, int numResources, boolean useQueue, int queueSize) {
    // In queue mode at most queueSize players exist at once and are built only when played, while
    // up to numResources sounds can be registered. Otherwise there is one player per resource,
    // built at registration.
    this.queueMode = useQueue;
    this.resourceNames = new String[numResources];
    this.nextIndex = 0;

    if (queueMode) {
      // allocate arrays
      this.players = new Player[queueSize];
      this.playingIds = new int[queueSize];
      this.resourceIds = new int[numResources];
      this.resourceParams = new int[numResources];
      this.mimeTypes = new String[numResources];

      this.queueCount = 0;
      this.currentIndex = 0;
      this.rotateIndex = 0;
      // set the players resources to -1
      for (int i = 0; i < queueSize; i++) {
        // -1 marks an empty slot. The lookup in run stops at the first -1, so slots must fill from
        // index 0 upward.
        this.playingIds[i] = -1;
      }
    } else {
      // allocate arrays
      this.players = new Player[numResources];
    }

    this.notifyOnPlay = notifyOnPlay;
    supported = true;

    // retrieve the list of supported protocols
    supportedTypes = Manager.getSupportedProtocols(null);
    // This check can only clear supported. supportedTypes is overwritten next with the content
    // types, which create matches against.
    if (supportedTypes.length == 0) {
      supported = false;
    }

    // retrieve the list of supported content types
    supportedTypes = Manager.getSupportedContentTypes(null);
    if (supportedTypes.length == 0) {
      supported = false;
    }

    // delete arrays if player not supported
    if (!supported) {
      // With an empty type list, create finds no match and returns -1 before it touches these
      // nulled arrays.
      players = null;
      resourceNames = null;
    }
  }

  /**
   * Register a resource
   *
   * @param resID -1 to load the named resource from the jar, else the id
   *        passed to the resource store
   * @param param second argument passed to the resource store
   * @param name name of the resource to play
   * @return the resource index or -1 on failure
   */
  public final int register(int resID, int param, String name) {
    // The MIME type comes from the file extension, and the plain type is tried before the "x-"
    // variant.
    return create(name, -1, 0, resID, param);
  }

  /**
   * Create a sound resource
   *
   * @param name name of the resource
   * @param classtype -1 = type from the file extension, 0 = midi, 1 = amr
   * @param priority 0 for the plain MIME type, 1 for the "x-" variant
   * @param resID
   * @param param
   */
  private int create(String name, int classtype, int priority, int resID, int param) {
    // Tries the plain MIME type first, then recurses once with priority 1 for the "x-" variant.
    // For example, "a.wav" tries "audio/wav" and then "audio/x-wav". Returns the slotIndex that run
    // later takes as currentId, or -1.
    int slotIndex;
    String mimeType = "";
    String mimeAMR = "audio/amr";
    String mimeWAV = "audio/wav";
    String mimeMID = "audio/midi";

    // pick the MIME type from the file extension
    if (classtype == -1) {
      if (name.endsWith(".amr")) {
        if (priority == 0) {
          mimeType = mimeAMR;
        } else {
          mimeType = "audio/x-amr";
        }
      } else if (name.endsWith(".wav")) {
        if (priority == 0) {
          mimeType = mimeWAV;
        } else {
          mimeType = "audio/x-wav";
        }
      } else if (name.endsWith(".mid")) {
        if (priority == 0) {
          mimeType = mimeMID;
        } else {
          mimeType = "audio/x-midi";
        }
      } else {
        // no known extension, so no type to match
        return -1;
      }
    } else {
      switch (classtype) {
        case 0:
          mimeType = mimeMID;
          break;
        case 1:
          mimeType = mimeAMR;
          break;
        default:
          return -1;
      }
    }

    // ensure type of file is supported
    supported = false;
    // Matching is by prefix, so the first supported entry that begins with the wanted type wins.
    // Its full text replaces mimeType and is passed to createPlayer.
    for (int i = 0; i < supportedTypes.length && supported == false; i++) {
      if (supportedTypes[i] != null && supportedTypes[i].startsWith(mimeType)) {
        supported = true;
        mimeType = supportedTypes[i];
      }
    }

    if (!supported) {
      // Priority 1 is the last attempt, so recursion is at most one level deep.
      if (priority == 0) {
        return create(name, classtype, 1, resID, param);
      }
      return -1;
    }

    try {
      // Queue mode only records how to build the player later. Registering more than numResources
      // sounds throws here, and after the retry the call returns -1.
      if (queueMode) {
        // do not create the players yet, just retrieve the necessary info so that
        // player can be created when needed
        slotIndex = queueCount;
        resourceIds[slotIndex] = resID;
        resourceParams[slotIndex] = param;
        mimeTypes[slotIndex] = mimeType;
        resourceNames[slotIndex] = name;
        queueCount++;
      } else {
        // nextIndex advances only after the player is realized, so a failed load does not use up a
        // slot.
        slotIndex = nextIndex;
        this.resourceNames[slotIndex] = name;
        // create the input stream
        if (resID == -1) {
          stream = this.getClass().getResourceAsStream(resourceNames[slotIndex]);
        } else {
          stream = ResourceStore.open(resID, param);
        }
        // assign an audio player to the given slotIndex in the array
        players[slotIndex] = Manager.createPlayer(stream, mimeType);
        // initiate the input stream
        players[slotIndex].realize();
        players[slotIndex].addPlayerListener(this);
        
        nextIndex++;
      }
    } catch (Exception e) {
      // If the plain type failed then try again with the x- variant
      if (priority == 0) {
        return create(name, classtype, 1, resID, param);
      }
      slotIndex = -1;
    } finally {
      try {
        // This runs on the success path and on the failure path alike.
        System.gc();
      } catch (Exception oops) {
        // ignored
      }
    }

    return slotIndex;
  }

  /**
   * Plays sound currentId at the current volume. A caller waiting on lock is released before the
   * work starts, so it waits only until playback is attempted.
   */
  public final void run() {
    if (notifyOnPlay) {
      synchronized (lock) {
        lock.notify();
      }
    }

    // playing is static and shared by every instance. A request for the sound already playing is
    // ignored, not restarted.
    if (isPlaying() && currentId == lastId) {
      return;
    }
    
    try {
      if (queueMode) {
        // check if a player already holds the sound
        for (int i = 0; i < playingIds.length; i++) {
          // Slots fill in order, so the first empty slot ends the cached part.
          if (playingIds[i] < 0) {
            break;
          }
          if (playingIds[i] == currentId) {
            if (players[i] != null) {
              // Switching sounds deallocates the old player before the cached one is prefetched.
              // Only one player holds prefetched resources at a time.
              if (lastId != currentId) {
                if (players[currentIndex] != null) {
                  players[currentIndex].stop();
                  players[currentIndex].deallocate();
                }
                players[i].prefetch();
                lastId = currentId;
                currentIndex = i;
              }
              ((VolumeControl) players[i].getControl("VolumeControl")).setLevel(volume * 20);
              players[i].start();
              playing = true;
            }
            return;
          }
        }

        // stop current sound, if needed
        if (players[currentIndex] != null) {
          // stop leaves a started player PREFETCHED, so the second check deallocates a player that
          // was stopped here as well.
          if (players[currentIndex].getState() == Player.STARTED) {
            players[currentIndex].stop();
          }
          if (players[currentIndex].getState() == Player.PREFETCHED) {
            players[currentIndex].deallocate();
          }
        }

        // get player index and update counters
        if (nextIndex < players.length) {
          currentIndex = nextIndex++;
        } else {
          // Release the oldest player
          if (players[rotateIndex] != null && (players[rotateIndex].getState() != Player.CLOSED ||
              players[rotateIndex].getState() != Player.UNREALIZED)) {
            if (players[rotateIndex].getState() == Player.STARTED) {
              players[rotateIndex].stop();
            }
            players[rotateIndex].deallocate();
            players[rotateIndex].close();
          }
          // The slot is cleared before gc so the closed player can be reclaimed.
          players[rotateIndex] = null;

          System.gc();

          currentIndex = rotateIndex;
          rotateIndex++;
          // rotateIndex wraps to 0 after the last slot.
          if (rotateIndex >= players.length) {
            rotateIndex = 0;
          }
        }

        // create the player
        if (this.resourceIds[currentId] < 0) {
          stream = this.getClass().getResourceAsStream(resourceNames[currentId]);
        } else {
          stream = ResourceStore.open(resourceIds[currentId], resourceParams[currentId]);
        }
        // assign an audio player to the given index in the array
        players[currentIndex] = Manager.createPlayer(stream, mimeTypes[currentId]);
        // add a player listener
        players[currentIndex].addPlayerListener(this);
        // initiate the input stream
        players[currentIndex].realize();
        players[currentIndex].prefetch();
        // Recording the sound id in the slot lets later plays of it reuse this player.
        lastId = currentId;
        playingIds[currentIndex] = currentId;
        // set the volume
        ((VolumeControl) players[currentIndex].getControl("VolumeControl")).setLevel(volume * 20);
        players[currentIndex].start();
        playing = true;
      } else {
        // Only realize and prefetch the player as needed
        if (lastId != currentId) {
          // lastId of -1 means no player has been prefetched yet, so there is nothing to stop.
          if (lastId != -1) {
            players[lastId].stop();
            players[lastId].deallocate();
            // The deallocated player returns to REALIZED. One not in that state is realized before
            // prefetch.
            if (players[currentId].getState() != Player.REALIZED) {
              players[currentId].realize();
            }
          }
          players[currentId].prefetch();
          lastId = currentId;
        }

        // Only this branch applies loopCount; queue mode never sets a loop count.
        players[currentId].setLoopCount(loopCount);
        // set the volume
        ((VolumeControl) players[currentId].getControl("VolumeControl")).setLevel(volume * 20);
        // get the loop duration
        players[currentId].getDuration();
        // start the player
        players[currentId].start();
        // Assume that the player started
        playing = true;
      }
    } catch (Throwable e) {
      // Any failure, such as a missing VolumeControl, leaves playing false, so the next request is
      // not ignored.
      playing = false;
    }
  }

  /**
   * Indicates if the player is playing a sound
   */
  private static boolean isPlaying() {
    return playing;
  }

  /*
   * Notification that an event has occurred for the player.
   * <p>
   * @param player the player on which the event has occurred
   * @param event a String, as defined in the PlayerListener interface
   * @param eventData the data of the event
   **/
  public final void playerUpdate(Player player, java.lang.String event, Object eventData) {
    try {
      if (event == PlayerListener.STARTED) {
        playing = true;
      }
      if (event == PlayerListener.STOPPED || event == PlayerListener.END_OF_MEDIA || event == PlayerListener.CLOSED || event == PlayerListener.ERROR) {
        playing = false;

        // The restart calls run, which may set playing again. In that case the vibration below
        // stays pending.
        if (pendingRestart) {
          pendingRestart = false;
          // start player
          run();
        }
        if (!playing) {
          if (pendingVibrate != -1) {
            vibrate(midlet);
            // playing is false here, so vibrate runs at once instead of deferring again.
            pendingVibrate = -1;
          }
        }
      }
    } catch (Exception oops) {
      // ignored
    }
  }

  /**
   * Vibrates now if no sound is playing, else defers the vibration
   * until the current sound ends.
   */
  private static void vibrate(MIDlet midlet) {
    // The midlet is stored so that playerUpdate can perform the deferred vibration when the sound
    // ends.
    if (!playing) {
      try {
        Display.getDisplay(midlet).vibrate(vibrateDuration);
      } catch (Exception oops) {
        // ignored
      }
    } else {
      // defer vibration until current sound ends
      pendingVibrate = vibrateDuration;
      SoundPlayer2.midlet = midlet;
    }
  }
}
