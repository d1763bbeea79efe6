package app.service.sound;

import find.my.phone.by.clapping.service.ServiceDetector;

public class DetectorStarter implements Runnable {

    public final ServiceDetector detector;

    public DetectorStarter(ServiceDetector detector){
        this.detector = detector;
    }

    @Override
    public void run() {
        // The first run builds the player, and its constructor loads the sounds. Later runs only
        // reload sounds for the current Prefs.currentMusic.
        if (detector.soundPlayer == null) {
            // инициализация SoundPool
            detector.soundPlayer = new SoundPlayer(detector.getApplicationContext());
        } else {
            detector.soundPlayer.loadSounds(detector.getApplicationContext());
        }
    }

}
