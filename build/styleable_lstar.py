"""aapt v1 (API 29) cannot know android:lStar (0x01010647, API 31), which build/prepare.sh strips
from the AARs' res; androidx.core's colour-state-list code still reads
R.styleable.ColorStateListItem_android_lStar. This puts the attribute back into each generated R's
ColorStateListItem array (kept sorted by id) and shifts the later indices.  Usage: styleable_lstar.py SRC"""
import os,re,sys
out=sys.argv[1]
for d,_,fs in os.walk(out):
    if 'R.java' not in fs: continue
    p=os.path.join(d,'R.java'); s=open(p).read()
    m=re.search(r'(public static (?:final )?int\[\] ColorStateListItem = \{\s*)([^}]*)\}',s)
    if not m or 'ColorStateListItem_android_lStar' in s: continue
    ids=[x.strip() for x in m.group(2).split(',') if x.strip()]
    k=sum(1 for x in ids if int(x,16) < 0x01010647)
    ids.insert(k,'0x01010647')
    s=s[:m.start(2)]+', '.join(ids)+'\n        '+s[m.end(2):]
    def shift(mm):
        i=int(mm.group(2)); return mm.group(1)+str(i+1 if i>=k else i)+';'
    s=re.sub(r'(public static (?:final )?int ColorStateListItem_\w+ = )(\d+);',shift,s)
    s=s.replace('public static int ColorStateListItem_android_color','public static int ColorStateListItem_android_lStar = %d;\n        public static int ColorStateListItem_android_color'%k,1)
    s=s.replace('public static final int ColorStateListItem_android_color','public static final int ColorStateListItem_android_lStar = %d;\n        public static final int ColorStateListItem_android_color'%k,1)
    open(p,'w').write(s)
