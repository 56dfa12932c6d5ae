#!/usr/bin/env python3
"""Writes the theme store stand-in's data folder: themes.json (the store's theme list), the
thumbnails and previews under pics/, one small theme apk per theme under apks/ (built with aapt)
and the payment app's apk under authcomp/. Run it from this folder: python3 make_themes.py"""
import json, os, shutil, struct, subprocess, tempfile, zlib

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# name, colour, price, downloadTimes, updateTime
THEMES = [
    ('Blue Sky', '3366cc', 0, 980, '2024-01-05 10:00:00'),
    ('Forest', '2e7d32', 0, 870, '2024-01-12 10:00:00'),
    ('Sunset', 'ef6c00', 0, 760, '2024-01-19 10:00:00'),
    ('Ocean', '0277bd', 0, 650, '2024-01-26 10:00:00'),
    ('Desert', 'c8a165', 0, 540, '2024-02-02 10:00:00'),
    ('Aurora', '26a69a', 0, 430, '2024-02-09 10:00:00'),
    ('Meadow', '9ccc65', 0, 320, '2024-02-16 10:00:00'),
    ('Granite', '616161', 0, 210, '2024-02-23 10:00:00'),
    ('Lavender', '9575cd', 0, 190, '2024-03-01 10:00:00'),
    ('Coral', 'ff7043', 0, 180, '2024-03-08 10:00:00'),
    ('Midnight', '1a237e', 0, 170, '2024-03-15 10:00:00'),
    ('Citrus', 'fdd835', 0, 160, '2024-03-22 10:00:00'),
    ('Glacier', 'b3e5fc', 0, 150, '2024-03-29 10:00:00'),
    ('Maple', 'bf360c', 0, 140, '2024-04-05 10:00:00'),
    ('Gold', 'ffb300', 2.0, 900, '2024-04-12 10:00:00'),
    ('Ruby', 'c62828', 1.5, 800, '2024-04-19 10:00:00'),
    ('Jade', '00897b', 1.0, 700, '2024-04-26 10:00:00'),
    ('Onyx', '212121', 3.0, 600, '2024-05-03 10:00:00'),
]
# names the launcher looks up in the current theme package (drawable and color resources)
THEMED_DRAWABLES = ['folder_bg', 'folder_name_bg', 'main_menu_bg', 'menu_bg', 'wide_menu_bg']
THEMED_COLORS = ['mainmenu_icon_textcolor', 'mainmenu_icon_textcolor_shadow', 'popmenu_text_color',
                 'popmenu_text_color_disable']


def png(path, w, h, rgb):
    row = b'\x00' + bytes.fromhex(rgb + 'ff') * w
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(row * h, 9)) + chunk(b'IEND', b''))


def apk(path, package, label, values, drawables):
    tmp = tempfile.mkdtemp()
    try:
        os.makedirs(os.path.join(tmp, 'res', 'values'))
        os.makedirs(os.path.join(tmp, 'res', 'drawable'))
        with open(os.path.join(tmp, 'AndroidManifest.xml'), 'w') as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n'
                    '<manifest xmlns:android="http://schemas.android.com/apk/res/android"\n'
                    '    package="%s">\n'
                    '    <uses-sdk android:minSdkVersion="15" android:targetSdkVersion="24" />\n'
                    '    <application android:label="%s" android:hasCode="false">\n'
                    '        <activity android:name=".Theme">\n'
                    '            <intent-filter>\n'
                    '                <action android:name="android.intent.action.zte.THEME" />\n'
                    '                <category android:name="android.intent.category.INFO" />\n'
                    '            </intent-filter>\n'
                    '        </activity>\n'
                    '    </application>\n'
                    '</manifest>\n' % (package, label) if drawables else
                    '<?xml version="1.0" encoding="utf-8"?>\n'
                    '<manifest xmlns:android="http://schemas.android.com/apk/res/android"\n'
                    '    package="%s">\n'
                    '    <application android:label="%s" android:hasCode="false" />\n'
                    '</manifest>\n' % (package, label))
        with open(os.path.join(tmp, 'res', 'values', 'theme.xml'), 'w') as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n%s</resources>\n' % values)
        for name, (w, h, rgb) in drawables.items():
            png(os.path.join(tmp, 'res', 'drawable', name + '.png'), w, h, rgb)
        subprocess.check_call(['aapt', 'package', '-f', '-M', os.path.join(tmp, 'AndroidManifest.xml'),
                               '-S', os.path.join(tmp, 'res'), '-I', FRAMEWORK, '-F', path])
    finally:
        shutil.rmtree(tmp)


def main():
    for d in ('pics', 'apks', 'authcomp'):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    themes = []
    for i, (name, rgb, price, downloads, updated) in enumerate(THEMES, 1):
        key = name.lower().replace(' ', '')
        # Onyx's apk declares more thumbnails than a theme may (1 to 9)
        thumbnails = 12 if key == 'onyx' else 1
        png('pics/%d_thumb.png' % i, 60, 80, rgb)
        png('pics/%d_0.png' % i, 120, 200, rgb)
        png('pics/%d_1.png' % i, 120, 200, 'ffffff')
        values = ('    <string name="theme_name">%s</string>\n'
                  '    <string name="theme_description">The %s theme.</string>\n'
                  '    <integer name="thumbnail_count">%d</integer>\n'
                  '    <integer name="preview_count">2</integer>\n' % (name, name, thumbnails))
        values += ''.join('    <color name="%s">#ff%s</color>\n' % (c, rgb) for c in THEMED_COLORS)
        drawables = {'thumbnail0': (60, 80, rgb), 'preview0': (120, 200, rgb),
                     'preview1': (120, 200, 'ffffff'), 'default_wallpaper': (64, 64, rgb)}
        drawables.update((d, (16, 16, rgb)) for d in THEMED_DRAWABLES)
        apk('apks/%s.apk' % key, 'com.zte.launcher.theme.' + key, name, values, drawables)
        themes.append({
            'id': i, 'name': name, 'info': 'The %s theme.' % name, 'author': 'Theme Studio',
            'price': price, 'downloadTimes': downloads, 'payTimes': downloads // 10 if price else 0,
            'updateTime': updated, 'picUrl_150x200': ['/pics/%d_thumb.png' % i],
            'picUrl_480x800': ['/pics/%d_0.png' % i, '/pics/%d_1.png' % i],
            'apkUrl': '/apks/%s.apk' % key})
    apk('authcomp/authComp.apk', 'org.zx.AuthComp', 'AuthComp', '', {})
    with open('themes.json', 'w') as f:
        json.dump(themes, f, indent=1)
        f.write('\n')


if __name__ == '__main__':
    main()
