"""Writes values/public.xml into the build's copy of res/: every id that the given R files hold
(com.branetec.mobile.R and com.branetec.mobile.library.R, kept out of the build as copies of the
generated R) is pinned to its value, so that the R that aapt generates keeps the given numbers.
This aapt needs attr as type 0x01, where the given files have anim: the two type bytes are swapped,
the entry numbers kept. Names that no res/ folder defines yet are left out (the code that reads
them stays out of the build until they exist)."""
import os, re, sys
from xml.etree import ElementTree as ET

res_dirs, out = sys.argv[2:], sys.argv[1]
given = {}
for f in ('src/main/java/com/branetec/mobile/R.java', 'src/main/java/com/branetec/mobile/library/R.java'):
    kind = None
    for line in open(f):
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            kind = m.group(1)
            continue
        m = re.match(r'\s*public static (?:final )?int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)\s*;', line)
        if m and kind != 'styleable':
            given[(kind, m.group(1))] = int(m.group(2), 0)

FILE_TYPES = ('anim', 'animator', 'color', 'drawable', 'font', 'interpolator', 'layout', 'menu',
              'mipmap', 'navigation', 'raw', 'transition', 'xml')
VALUE_TAGS = {'string-array': 'array', 'integer-array': 'array', 'array': 'array'}
defined = set()
for rd in res_dirs:
    for sub in os.listdir(rd):
        kind = sub.split('-')[0]
        path = os.path.join(rd, sub)
        if kind == 'values':
            for fn in os.listdir(path):
                if not fn.endswith('.xml') or fn == 'public.xml':
                    continue
                for el in ET.parse(os.path.join(path, fn)).getroot().iter():
                    name = el.get('name')
                    if not name or ':' in name:
                        continue
                    tag = el.tag
                    if tag == 'item' and el.get('type'):
                        defined.add((el.get('type'), name))
                    elif tag in VALUE_TAGS:
                        defined.add((VALUE_TAGS[tag], name))
                    elif tag != 'item':
                        defined.add((tag, name))
        elif kind in FILE_TYPES:
            for fn in os.listdir(path):
                defined.add((kind, fn.split('.')[0]))

SWAP = {1: 4, 4: 1}   # anim <-> attr
lines = ['<?xml version="1.0" encoding="utf-8"?>', '<resources>']
types = {}
for (kind, name), value in sorted(given.items()):
    if (kind, name) not in defined:
        continue
    t = (value >> 16) & 0xff
    value = (value & ~0xff0000) | (SWAP.get(t, t) << 16)
    types[kind] = (value >> 16) & 0xff
    lines.append(f'    <public type="{kind}" name="{name}" id="0x{value:08x}" />')
# One entry of each type that the given files lack, at the type id the given numbering leaves it.
EXTRA = {'animator': 0x02, 'font': 0x09, 'interpolator': 0x0c, 'integer': 0x0b, 'menu': 0x0e, 'navigation': 0x10, 'plurals': 0x11}
for kind, t in EXTRA.items():
    if kind in types:
        continue
    names = sorted(n for k, n in defined if k == kind)
    if names:
        lines.append(f'    <public type="{kind}" name="{names[0]}" id="0x7f{t:02x}0000" />')
lines.append('</resources>')
os.makedirs(os.path.join(out, 'values'), exist_ok=True)
with open(os.path.join(out, 'values', 'public.xml'), 'w') as f:
    f.write('\n'.join(lines) + '\n')
