package com.java.homerosoftware;

public final class SplashTask implements Runnable {
    public final int kind;
    public final SplashActivity activity;

    public SplashTask(SplashActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // Abrir la pantalla principal y cerrar el splash
                activity.startActivity(activity.mainIntent);
                activity.finish();
                break;
            default:
                // Hilo de fondo del splash: no tiene trabajo asignado
                break;
        }
    }
}
