package com.nokia.mid.sound;

/**
 * Stand-in for Nokia's Sound (no registry serves the Nokia API; the tone player is a device):
 * play writes one line to standard output instead of sounding the tone.
 */
public class Sound
{
    private byte[] data;

    public Sound(byte[] data, int type)
    {
        this.data = data;
    }

    public void play(int loops)
    {
        System.out.println("Sound: played a tone of " + data.length + " bytes");
    }
}
