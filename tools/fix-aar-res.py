#!/usr/bin/env python3
"""Make an AAR's res/ (written for aapt2) acceptable to aapt v1, in place.
 - <id name="x"/>  (aapt2 shorthand)          -> <item type="id" name="x"/>
 - <attr format=".." name="android:x"/>  in a declare-styleable: drop the format
   (aapt v1: 'Attribute "android:translationX" has already been defined'; constraintlayout 2.1.4)
 - the same <attr> twice in one declare-styleable -> keep the first
 - every @+id/x used in the res files is declared in values/aapt1_ids.xml, since aapt v1 fails on an
   @id/x that is used before its @+id/x (material 1.4.0 layouts)
"""
import os, pathlib, re, subprocess, sys

# android: attributes that the framework-res aapt links against knows (API 29); newer ones (lStar,
# ...) are dropped from the AARs' values and layouts
FRAMEWORK = os.environ.get('ANDROID_FRAMEWORK_RES', '/usr/share/android-framework-res/framework-res.apk')
KNOWN = set(re.findall(r'android:attr/(\w+)', subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK],
            capture_output=True, text=True).stdout))

def unknown(name):
    return name not in KNOWN

# the styleable entries dropped here are listed in <res>/../dropped-attrs.txt: the AARs' code still
# reads their R.styleable indices, which tools/restore-attrs.py gives back to R.java
dropped = []

def drop_unknown(block):
    def one(m):
        if unknown(m.group(1)):
            dropped.append('%s android:%s' % (block.group(1), m.group(1)))
            return ''
        return m.group(0)
    return re.sub(r'\s*<attr\s+name="android:(\w+)"[^>]*/>', one, block.group(0))

ATTR = re.compile(r'<attr\b[^>]*?/>|<attr\b[^>]*?>.*?</attr>', re.S)
NAME = re.compile(r'name="([^"]+)"')

def dedupe(block):
    seen = set()
    def keep_first(m):
        n = NAME.search(m.group(0)).group(1)
        if n in seen:
            return ''
        seen.add(n)
        return m.group(0)
    return ATTR.sub(keep_first, block.group(0))

for res in sys.argv[1:]:
    for f in pathlib.Path(res).glob('values*/*.xml'):
        s = f.read_text(encoding='utf-8')
        o = s
        s = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
        s = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', s)
        s = re.sub(r'(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?name="android:)', r'\1\2', s)
        s = re.sub(r'(<attr\b[^>]*?name="android:[^"]+")\s+format="[^"]*"', r'\1', s)
        s = re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe, s, flags=re.S)
        s = re.sub(r'<declare-styleable\s+name="(\w+)".*?</declare-styleable>', drop_unknown, s, flags=re.S)
        s = re.sub(r'\s*<item\s+name="android:(\w+)"[^>]*>[^<]*</item>', lambda m: '' if unknown(m.group(1)) else m.group(0), s)
        if s != o:
            f.write_text(s, encoding='utf-8')

    for f in pathlib.Path(res).glob('*/*.xml'):
        if f.parent.name.startswith('values'):
            continue
        s = f.read_text(encoding='utf-8', errors='replace')
        o = s
        s = re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: '' if unknown(m.group(1)) else m.group(0), s)
        if s != o:
            f.write_text(s, encoding='utf-8')

    if dropped:
        (pathlib.Path(res).parent / 'dropped-attrs.txt').write_text(''.join(d + '\n' for d in dropped))
        dropped.clear()

    # declare all @+id/ ids up front
    root = pathlib.Path(res)
    declared, used = set(), set()
    for f in root.glob('values*/*.xml'):
        declared |= set(re.findall(r'<item\s+type="id"\s+name="([^"]+)"', f.read_text(encoding='utf-8')))
        declared |= set(re.findall(r'<item\s+name="([^"]+)"\s+type="id"', f.read_text(encoding='utf-8')))
    for f in root.glob('*/*.xml'):
        used |= set(re.findall(r'@\+id/([A-Za-z0-9_.]+)', f.read_text(encoding='utf-8', errors='replace')))
    missing = sorted(used - declared)
    if missing:
        (root / 'values').mkdir(exist_ok=True)
        (root / 'values' / 'aapt1_ids.xml').write_text(
            '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
            + ''.join('    <item type="id" name="%s"/>\n' % n for n in missing)
            + '</resources>\n', encoding='utf-8')
