package com.google.android.gms.maps;

public final class R {
  private R() {}

  public static final class attr {
    public static int ambientEnabled;

    public static int backgroundColor;

    public static int cameraBearing;

    public static int cameraMaxZoomPreference;

    public static int cameraMinZoomPreference;

    public static int cameraTargetLat;

    public static int cameraTargetLng;

    public static int cameraTilt;

    public static int cameraZoom;

    public static int latLngBoundsNorthEastLatitude;

    public static int latLngBoundsNorthEastLongitude;

    public static int latLngBoundsSouthWestLatitude;

    public static int latLngBoundsSouthWestLongitude;

    public static int liteMode;

    public static int mapColorScheme;

    public static int mapId;

    public static int mapType;

    public static int uiCompass;

    public static int uiMapToolbar;

    public static int uiRotateGestures;

    public static int uiScrollGestures;

    public static int uiScrollGesturesDuringRotateOrZoom;

    public static int uiTiltGestures;

    public static int uiZoomControls;

    public static int uiZoomGestures;

    public static int useViewLifecycle;

    public static int zOrderOnTop;

    private attr() {}

    static {
      backgroundColor = 0x7f040049;
      mapType = 0x7f04037d;
      cameraBearing = 0x7f04009f;
      cameraMaxZoomPreference = 0x7f0400a0;
      cameraMinZoomPreference = 0x7f0400a1;
      cameraTargetLat = 0x7f0400a2;
      cameraTargetLng = 0x7f0400a3;
      cameraTilt = 0x7f0400a4;
      cameraZoom = 0x7f0400a5;
      latLngBoundsNorthEastLatitude = 0x7f0402fc;
      latLngBoundsNorthEastLongitude = 0x7f0402fd;
      latLngBoundsSouthWestLatitude = 0x7f0402fe;
      latLngBoundsSouthWestLongitude = 0x7f0402ff;
      liteMode = 0x7f04035f;
      uiCompass = 0x7f0405c5;
      uiRotateGestures = 0x7f0405c7;
      uiScrollGestures = 0x7f0405c8;
      uiScrollGesturesDuringRotateOrZoom = 0x7f0405c9;
      uiTiltGestures = 0x7f0405ca;
      uiZoomControls = 0x7f0405cb;
      uiZoomGestures = 0x7f0405cc;
      useViewLifecycle = 0x7f0405d1;
      zOrderOnTop = 0x7f0405f6;
      ambientEnabled = 0x7f040031;
      mapColorScheme = 0x7f04037b;
      mapId = 0x7f04037c;
      uiMapToolbar = 0x7f0405c6;
    }
  }

  public static final class id {
    public static int dark;

    public static int follow_system;

    public static int hybrid;

    public static int light;

    public static int none;

    public static int normal;

    public static int satellite;

    public static int terrain;

    private id() {}

    static {
      dark = 0x7f0a0196;
      follow_system = 0x7f0a022b;
      hybrid = 0x7f0a024e;
      light = 0x7f0a027e;
      none = 0x7f0a030a;
      normal = 0x7f0a030b;
      satellite = 0x7f0a03c3;
      terrain = 0x7f0a0458;
    }
  }

  public static final class styleable {
    public static int[] MapAttrs;

    public static int MapAttrs_ambientEnabled;

    public static int MapAttrs_backgroundColor;

    public static int MapAttrs_cameraBearing;

    public static int MapAttrs_cameraMaxZoomPreference;

    public static int MapAttrs_cameraMinZoomPreference;

    public static int MapAttrs_cameraTargetLat;

    public static int MapAttrs_cameraTargetLng;

    public static int MapAttrs_cameraTilt;

    public static int MapAttrs_cameraZoom;

    public static int MapAttrs_latLngBoundsNorthEastLatitude;

    public static int MapAttrs_latLngBoundsNorthEastLongitude;

    public static int MapAttrs_latLngBoundsSouthWestLatitude;

    public static int MapAttrs_latLngBoundsSouthWestLongitude;

    public static int MapAttrs_liteMode;

    public static int MapAttrs_mapColorScheme;

    public static int MapAttrs_mapId;

    public static int MapAttrs_mapType;

    public static int MapAttrs_uiCompass;

    public static int MapAttrs_uiMapToolbar;

    public static int MapAttrs_uiRotateGestures;

    public static int MapAttrs_uiScrollGestures;

    public static int MapAttrs_uiScrollGesturesDuringRotateOrZoom;

    public static int MapAttrs_uiTiltGestures;

    public static int MapAttrs_uiZoomControls;

    public static int MapAttrs_uiZoomGestures;

    public static int MapAttrs_useViewLifecycle;

    public static int MapAttrs_zOrderOnTop;

    private styleable() {}

    static {
      MapAttrs_backgroundColor = 1;
      MapAttrs_cameraBearing = 2;
      MapAttrs_cameraMaxZoomPreference = 3;
      MapAttrs_cameraMinZoomPreference = 4;
      MapAttrs_cameraTargetLat = 5;
      MapAttrs_cameraTargetLng = 6;
      MapAttrs_cameraTilt = 7;
      MapAttrs_cameraZoom = 8;
      MapAttrs_latLngBoundsNorthEastLatitude = 9;
      MapAttrs_latLngBoundsNorthEastLongitude = 10;
      MapAttrs_latLngBoundsSouthWestLatitude = 11;
      MapAttrs_latLngBoundsSouthWestLongitude = 12;
      MapAttrs_liteMode = 13;
      MapAttrs_mapColorScheme = 14;
      MapAttrs_mapId = 15;
      MapAttrs_mapType = 16;
      MapAttrs_uiCompass = 17;
      MapAttrs_uiMapToolbar = 18;
      MapAttrs_uiRotateGestures = 19;
      MapAttrs_uiScrollGestures = 20;
      MapAttrs_uiScrollGesturesDuringRotateOrZoom = 21;
      MapAttrs_uiTiltGestures = 22;
      MapAttrs_uiZoomControls = 23;
      MapAttrs_uiZoomGestures = 24;
      MapAttrs_useViewLifecycle = 25;
      MapAttrs_zOrderOnTop = 26;
      MapAttrs = (new int[] {
          0x7f040031, 0x7f040049, 0x7f04009f, 0x7f0400a0, 0x7f0400a1, 0x7f0400a2, 0x7f0400a3, 0x7f0400a4, 0x7f0400a5, 0x7f0402fc,
          0x7f0402fd, 0x7f0402fe, 0x7f0402ff, 0x7f04035f, 0x7f04037b, 0x7f04037c, 0x7f04037d, 0x7f0405c5, 0x7f0405c6, 0x7f0405c7,
          0x7f0405c8, 0x7f0405c9, 0x7f0405ca, 0x7f0405cb, 0x7f0405cc, 0x7f0405d1, 0x7f0405f6
      });
    }
  }
}
