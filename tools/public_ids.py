#!/usr/bin/env python3
"""Build step: copies src/main/res to <out> and writes <out>/values/public.xml, which pins every resource that
res/ defines to the id it has in the first commit's R.java files (so aapt's resource package agrees with them),
and declares every id that R.java names. Usage: public_ids.py <project dir> <out dir>"""
import os
import re
import shutil
import sys
import xml.etree.ElementTree as ET

project, out = sys.argv[1], sys.argv[2]
java = os.path.join(project, 'src/main/java')
res = os.path.join(project, 'src/main/res')

# (type, name) -> id, from every R.java of the first commit; multi_screen's first, as it holds them all.
ids = {}
r_files = []
for root, _, files in os.walk(java):
    if 'R.java' in files:
        r_files.append(os.path.join(root, 'R.java'))
r_files.sort(key=lambda p: (not p.endswith('multi_screen/R.java'), p))
for path in r_files:
    if path.endswith('photoshare/R.java'):
        continue  # its ids differ and nothing uses it
    text = open(path, encoding='utf-8').read()
    for block in re.finditer(r'class\s+(\w+)\s*\{([^{}]*)\}', text):
        rtype = block.group(1)
        if rtype in ('R', 'styleable'):
            continue
        for m in re.finditer(r'int\s+(\w+)\s*=\s*(0x[0-9a-fA-F]+)\s*;', block.group(2)):
            ids.setdefault((rtype, m.group(1)), m.group(2))

# What res/ defines.
VALUE_TAGS = {'string': 'string', 'color': 'color', 'dimen': 'dimen', 'array': 'array', 'string-array': 'array',
              'integer-array': 'array', 'style': 'style', 'attr': 'attr', 'bool': 'bool', 'integer': 'integer',
              'drawable': 'drawable', 'plurals': 'plurals', 'fraction': 'fraction'}
defined = {}
declared_ids = set()
if os.path.isdir(res):
    for folder in os.listdir(res):
        base = folder.split('-')[0]
        path = os.path.join(res, folder)
        for name in os.listdir(path):
            if base == 'values':
                for el in ET.parse(os.path.join(path, name)).getroot().iter():
                    tag, rname = el.tag, el.get('name')
                    if not rname or tag == 'public':
                        continue
                    if tag == 'item' and el.get('type'):
                        rtype = el.get('type')
                        if rtype == 'id':
                            declared_ids.add(rname)
                        defined[(rtype, rname)] = rname
                    elif tag in VALUE_TAGS:
                        defined[(VALUE_TAGS[tag], rname.replace('.', '_'))] = rname
            else:
                defined[(base, name.split('.')[0])] = name.split('.')[0]

if os.path.exists(out):
    shutil.rmtree(out)
shutil.copytree(res, out) if os.path.isdir(res) else os.makedirs(out)
os.makedirs(os.path.join(out, 'values'), exist_ok=True)
lines = ['<?xml version="1.0" encoding="utf-8"?>', '<!-- Written by tools/public_ids.py at build time. -->', '<resources>']
for (rtype, name), value in sorted(ids.items()):
    if rtype == 'id' and name not in declared_ids:
        lines.append('    <item type="id" name="%s"/>' % name)
used = {}
for (rtype, name), value in sorted(ids.items()):
    if rtype == 'id' or (rtype, name) in defined:
        if value in used:
            continue  # one id, one resource
        used[value] = name
        # styles are named with dots in res and underscores in R
        lines.append('    <public type="%s" name="%s" id="%s"/>' % (rtype, defined.get((rtype, name), name), value))
lines.append('</resources>')
open(os.path.join(out, 'values', 'public_ids.xml'), 'w', encoding='utf-8').write('\n'.join(lines) + '\n')
