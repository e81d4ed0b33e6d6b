#!/usr/bin/env python3
"""Makes the unpacked AAR resources readable by Debian's aapt (aapt1): each <id name=".."/>
becomes <item type="id" name=".."/>, an attr named twice in one declare-styleable is kept once, a
framework attr loses the format that redefines it, and a layout's @id/ reference may come before its @+id/.
Usage: aar-res.py target/aar  (rewrites the */res/values*/*.xml and */res/layout*/*.xml files in place)"""
import glob, re, sys

for path in glob.glob(sys.argv[1] + '/*/res/values*/*.xml'):
    text = open(path, encoding='utf-8').read()
    new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)

    def dedupe(m):
        seen = set()
        def keep(a):
            name = a.group(1)
            if name in seen:
                return ''
            seen.add(name)
            return a.group(0)
        return re.sub(r'\s*<attr name="([^"]+)"(?:\s*/>|[^>]*>.*?</attr>)', keep, m.group(0), flags=re.S)
    new = re.sub(r'(<attr) format="[^"]*" (name="android:)', r'\1 \2', new)
    new = re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe, new, flags=re.S)
    if new != text:
        open(path, 'w', encoding='utf-8').write(new)

for path in glob.glob(sys.argv[1] + '/*/res/layout*/*.xml'):
    text = open(path, encoding='utf-8').read()
    new = re.sub(r'"@id/', '"@+id/', text)
    if new != text:
        open(path, 'w', encoding='utf-8').write(new)
