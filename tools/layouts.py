#!/usr/bin/env python3
# Writes the plain layouts of src/main/res/layout from the code: for each layout the code inflates,
# the views it looks up (ids, types from the casts and declarations, nesting from lookups inside
# other looked-up views, hidden when the code only ever shows them). It rewrites only the layouts
# named in tools/layouts-generated.txt and adds the missing ones to it; hand-written layouts stay.
#   python3 tools/layouts.py [extra source folders]
import os, re, json, collections, sys
os.chdir(os.path.join(os.path.dirname(os.path.abspath(__file__)), '..'))
SRC=['src/main/java']+sys.argv[1:]
RES='src/main/res/layout'
os.makedirs(RES, exist_ok=True)
ID=r'(?:com\.brews\.sandiego\.|com\.melrorel\.nationalparks\.|com\.facebook\.|com\.estimote\.sdk\.)?R\.id\.([A-Za-z0-9_]+)'
LAY=r'(?<!android\.)(?:com\.brews\.sandiego\.|com\.melrorel\.nationalparks\.)?R\.layout\.([A-Za-z0-9_]+)'
ANDROID={'TextView','ImageView','Button','EditText','LinearLayout','FrameLayout','RelativeLayout','ListView','GridView','CheckBox',
 'RadioButton','RadioGroup','ScrollView','HorizontalScrollView','ProgressBar','SeekBar','Switch','ToggleButton','ImageButton','Spinner',
 'RatingBar','WebView','VideoView','TableLayout','TableRow','ViewFlipper','ViewSwitcher','TextSwitcher','ImageSwitcher','AutoCompleteTextView',
 'CalendarView','NumberPicker','TimePicker','SurfaceView','TextureView','Space','ViewStub','ExpandableListView','AbsListView','AdapterView','CompoundButton','ViewGroup','View'}
ABSTRACT={'ViewGroup':'FrameLayout','AbsListView':'ListView','AdapterView':'ListView','CompoundButton':'CheckBox','android.view.ViewGroup':'FrameLayout'}
files=[]
for d in SRC:
    for root,_,fs in os.walk(d):
        for f in fs:
            if f.endswith(('.java','.kt')): files.append(os.path.join(root,f))
classes=set()
for p in files:
    rel=p.split('/java/')[-1] if '/java/' in p else p.split('/stubs/')[-1]
    classes.add(rel.rsplit('.',1)[0].replace('/','.'))
def inflated_into(s, var, pos, window):
    """The layout the last assignment to var (within window characters before pos) inflates, or None."""
    last=None
    for a in re.finditer(r'\b'+re.escape(var)+r'\s*=(?!=)', s[max(0,pos-window):pos]): last=a
    lm=last and re.match(r'\s*(?:\([\w.]+\)\s*)?[\w.()]*inflate\(\s*'+LAY, s[max(0,pos-window)+last.end():])
    return lm.group(1) if lm else None
def resolve(t, s, pkg):
    t=t.split('<')[0].strip()
    if t in ABSTRACT: return ABSTRACT[t]
    if '.' in t and t[0].islower(): return t
    m=re.search(r'^import\s+([\w.]+\.'+re.escape(t.split('.')[0])+r')\s*;?\s*$', s, re.M)
    if m: return m.group(1)+t[len(t.split('.')[0]):]
    if t in ANDROID: return t
    if f'{pkg}.{t}' in classes: return f'{pkg}.{t}'
    return None
file_ids={}; holder_links=set()
bysimple={os.path.basename(p).rsplit('.',1)[0]:p for p in files}
per_layout=collections.defaultdict(lambda: collections.defaultdict(collections.Counter))
shown=collections.defaultdict(set)
screens=set()
clicked=set()
texted=set()
parents=collections.defaultdict(dict)
roots={}; layouts=set()
for p in files:
    s=open(p).read()
    m=re.search(r'package\s+([\w.]+)',s)
    if not m: continue
    pkg=m.group(1)
    lays=set(re.findall(LAY, s))
    pass
    for m in re.finditer(r'\(\s*([A-Z][\w.]*)\s*\)\s*[\w.()]*inflate\(\s*'+LAY, s):
        r=resolve(m.group(1), s, pkg)
        if r: roots[m.group(2)]=r
    decl={}
    sup=re.search(r'class\s+\w+(?:<[^>]*>)?\s+extends\s+([\w.]+)', s)
    chain=[]
    while sup and len(chain)<4:
        sp=bysimple.get(sup.group(1).split('.')[-1])
        if not sp or sp in chain: break
        chain.append(sp); ps=open(sp).read()
        ppkg=re.search(r'package\s+([\w.]+)', ps).group(1)
        for m in re.finditer(r'\b([A-Z][\w.]*)\s+(\w+)\s*[;=]', ps): decl.setdefault(m.group(2), resolve(m.group(1), ps, ppkg) or m.group(1))
        sup=re.search(r'class\s+\w+(?:<[^>]*>)?\s+extends\s+([\w.]+)', ps)
    def viewish(t):
        r=resolve(t, s, pkg) or ''
        return r in ANDROID or re.search(r'widget|component|View$|Layout$|Button$|Group$|Bar$|Picker$', r) is not None
    for m in re.finditer(r'\b([A-Z][\w.]*(?:<[^<>]*>)?)\s+(\w+)\s*[;=,)]', s):
        if m.group(2) not in decl or (viewish(m.group(1)) and not viewish(decl[m.group(2)])) or (viewish(m.group(1)) and decl[m.group(2)] in ('View','android.view.View')): decl[m.group(2)]=m.group(1)
    for m in re.finditer(r'\b([A-Z][\w.]*)\s+(\w+(?:\s*,\s*\w+)+)\s*;', s):
        for n in re.split(r'\s*,\s*', m.group(2)):
            if n not in decl or decl[n] in ('View','android.view.View'): decl[n]=m.group(1)
    for m in re.finditer(r'\b(?:val|var)\s+(\w+)\s*:\s*([A-Z][\w.]*)', s): decl[m.group(1)]=m.group(2)
    ids=collections.defaultdict(collections.Counter)
    # files that inflate several layouts: an id looked up on a variable holding one of them goes to that one
    lay_of_var=collections.defaultdict(set)
    for m in re.finditer(r'\b(\w+)\s*=\s*(?:\([\w.]+\)\s*)?[\w.()]*inflate\(\s*'+LAY, s): lay_of_var[m.group(1)].add(m.group(2))
    target={}
    # nested classes (view holders) made in this file from an inflated layout: their lookups go to that layout
    spans={}
    for c in re.finditer(r'\bclass\s+(\w+)[^{;]*\{', s):
        if c.group(1)==os.path.basename(p).rsplit('.',1)[0]: continue
        depth=0
        for i in range(c.end()-1, len(s)):
            depth+=(s[i]=='{')-(s[i]=='}')
            if depth==0: spans[c.group(1)]=(c.end(), i); break
    made_from=collections.defaultdict(set)
    for m in re.finditer(r'new\s+(\w+)\s*\(\s*(?:[\w.()\s]*inflate\(\s*'+LAY+r'|(\w+)\s*[,)])', s):
        L=m.group(2) or (inflated_into(s, m.group(3), m.start(), 3000) if m.group(3) else None)
        if L and m.group(1) in spans: made_from[m.group(1)].add(L)
    for m in re.finditer(r'findViewById(?:<([\w.]+)>)?\(\s*'+ID+r'\s*\)', s):
        kt, name = m.group(1), m.group(2); t=kt
        rcv=re.search(r'(\w+)\s*\.\s*$', s[max(0,m.start()-60):m.start()])
        inner=[c for c,(a0,b0) in spans.items() if a0<=m.start()<=b0 and c in made_from]
        if inner:
            target.setdefault(name, set()).update(made_from[min(inner, key=lambda c: spans[c][1]-spans[c][0])])
        else:
            bound=inflated_into(s, rcv.group(1), m.start(), 4000) if rcv else None
            if not bound and rcv and len(lay_of_var.get(rcv.group(1), ())) == 1: bound=next(iter(lay_of_var[rcv.group(1)]))
            target.setdefault(name, set()).add(bound)
        if not t:
            before=s[max(0,m.start()-200):m.start()]
            c=re.search(r'\(\s*([A-Z][\w.]*)\s*\)\s*\(?\s*[\w.()\s]*$', before)
            if c: t=c.group(1)
            else:
                a=re.search(r'(\w+)\s*=\s*[\w.()\s]*$', before)
                if a and a.group(1) in decl: t=decl[a.group(1)]
                # a variable declared on the lookup's own line has the type written there
                a1=re.search(r'(?:^|[;{(]|\n)[ \t]*(?:final[ \t]+)?([A-Z][\w.]*\w)[ \t]+\w+[ \t]*=[ \t]*[\w.()\s]*$', before)
                if a1 and (resolve(a1.group(1), s, pkg) or '') not in ('', 'View', 'android.view.View'): t=a1.group(1)
                a2=re.search(r'\b(?:val|var)\s+\w+\s*:\s*([A-Z][\w.]*)\s*\??\s*=\s*[\w.()\s]*$', before)
                if a2: t=a2.group(1)
        r=resolve(t, s, pkg) if t else None
        ids[name][r or '?']+=3 if r and r not in ('View','android.view.View') else 1
    for m in re.finditer(r'\.(?:replace|add)\(\s*'+ID+r'\s*,', s): ids[m.group(1)]['FrameLayout']+=5
    # variables holding a looked-up view or an inflated root, and the casts made on them later
    for m in re.finditer(r'\b(\w+)\s*=\s*(?:\([\w.]+\)\s*)?[\w.()]*findViewById(?:<[\w.]+>)?\(\s*'+ID+r'\s*\)', s):
        if m.group(1) in ('view','v','rootView','convertView','itemView','root','layout','child','item','vi','row'): continue
        for c in re.finditer(r'\(\s*([A-Z][\w.]*)\s*\)\s*'+re.escape(m.group(1))+r'\b(?!\s*[=.(\[])', s):
            r=resolve(c.group(1), s, pkg)
            if r: ids[m.group(2)][r]+=2
    for m in re.finditer(r'\b(\w+)\s*=\s*(?:\([\w.]+\)\s*)?[\w.()]*inflate\(\s*'+LAY, s):
        for c in re.finditer(r'\(\s*([A-Z][\w.]*)\s*\)\s*'+re.escape(m.group(1))+r'\b(?!\s*[=.(\[])', s):
            r=resolve(c.group(1), s, pkg)
            if r and re.search(r'Layout$|ScrollView$|ViewGroup$', r) and roots.get(m.group(2)) != 'FrameLayout': roots[m.group(2)]=ABSTRACT.get(r, r)
    varid={}; parent_of={}
    for m in re.finditer(r'\b(\w+)\s*=\s*(?:\([\w.]+\)\s*)?[\w.()]*findViewById(?:<[\w.]+>)?\(\s*'+ID+r'\s*\)', s): varid[m.group(1)]=m.group(2)
    for m in re.finditer(r'(?:findViewById(?:<[\w.]+>)?\(\s*'+ID+r'\s*\)\)?|\b(\w+))\s*\.setVisibility\(\s*(?:View\.)?(VISIBLE|GONE|INVISIBLE)\s*\)', s):
        idn=m.group(1) or varid.get(m.group(2))
        if idn: shown[idn if m.group(1) else idn].add(m.group(3))
    for m in re.finditer(r'(?:\b(\w+)|findViewById\(\s*'+ID+r'\s*\))\s*\.\s*findViewById(?:<[\w.]+>)?\(\s*'+ID+r'\s*\)', s):
        par=varid.get(m.group(1)) if m.group(1) else m.group(2)
        if par and par!=m.group(3): parent_of[m.group(3)]=par
    file_ids[os.path.basename(p).rsplit('.',1)[0]]=ids
    for m in re.finditer(r'new\s+(\w+)\s*\(\s*(?:[\w.()\s]*inflate\(\s*'+LAY+r'|(\w+)\s*[,)])', s):
        L=m.group(2)
        if not L and m.group(3): L=inflated_into(s, m.group(3), m.start(), 3000)
        if L and m.group(1) in bysimple and m.group(1)!=os.path.basename(p).rsplit('.',1)[0]: holder_links.add((m.group(1), L))
    # or hands a view inflated from a layout to another of the project's classes
    for m in re.finditer(r'new\s+(\w+)\s*\(([^;{}()]*)\)', s):
        if m.group(1) not in bysimple or m.group(1)==os.path.basename(p).rsplit('.',1)[0]: continue
        for a in re.findall(r'\w+', m.group(2)):
            if len(lay_of_var.get(a, ())) == 1: holder_links.add((m.group(1), next(iter(lay_of_var[a]))))
    cv=re.search(r'setContentView\(\s*'+LAY, s)
    main=cv.group(1) if cv else None
    if not main:
        for im in re.finditer(r'inflate\(\s*'+LAY, s):
            meth=None
            for mm in re.finditer(r'\b(\w+)\s*\([^()]*\)\s*(?:throws [\w., ]+)?\{', s[:im.start()]): meth=mm.group(1)
            if meth in ('onCreateView','createContentView','onCreate','onViewCreated','onCreateDialog','init','setupView'): main=im.group(1); break
    # else the layout that a field holds (assigned with no type of its own)
    if not main:
        fm=re.search(r'\n\s*(?:this\.)?\w+\s*=\s*(?:\([\w.]+\)\s*)?[\w.()]*inflate\(\s*'+LAY, s)
        main=fm.group(1) if fm else None
    for im in re.finditer(r'(?:setContentView|inflate)\(\s*'+LAY, s):
        meth=None
        for mm in re.finditer(r'\b(\w+)\s*\([^()]*\)\s*(?:throws [\w., ]+)?\{', s[:im.start()]): meth=mm.group(1)
        if meth in ('onCreateView','createContentView','getContent','onCreate','onCreateDialog') or 'setContentView' in im.group(0): screens.add(im.group(1))
    for m in re.finditer(r'case\s+'+ID+r'\s*:|findViewById\(\s*'+ID+r'\s*\)\s*\.\s*setOn\w*ClickListener|\b(\w+)\s*\.\s*setOn\w*ClickListener', s):
        c=m.group(1) or m.group(2) or varid.get(m.group(3))
        if c: clicked.add(c)
    for m in re.finditer(r'(?:findViewById\(\s*'+ID+r'\s*\)\)?|\b(\w+))\s*\.\s*(?:setText|setHint)\(', s):
        c=m.group(1) or varid.get(m.group(2))
        if c: texted.add(c)
    # or hands the view to a helper that writes its text
    for m in re.finditer(r'\b\w*Text\w*\(([^;{}]*)\)\s*;', s):
        for v in re.findall(r'\b(\w+)\b', m.group(1)):
            if v in varid: texted.add(varid[v])
    for l in lays:
        layouts.add(l)
        for k,v in parent_of.items(): parents[l].setdefault(k,v)
        for k,v in ids.items():
            tg=target.get(k, {None})
            # a view looked up on an unknown view goes to the page's own layout, where there is one
            if len(lays)==1 or l in tg or (None in tg and (main not in lays or l==main)): per_layout[l][k].update(v)
for cls, L in sorted(holder_links):
    for k,v in file_ids.get(cls,{}).items(): per_layout[L][k].update(v)
    layouts.add(L)
def human(n):
    n=re.sub(r'_?(btn|button|bt)$|^(fab|btn|fed)_', '', re.sub(r'([a-z])([A-Z])',r'\1_\2',n).lower()) or n
    return n.replace('_',' ').strip().capitalize()
FILL={'ListView','GridView','androidx.recyclerview.widget.RecyclerView','FrameLayout','android.widget.FrameLayout','androidx.viewpager.widget.ViewPager',
 'com.melrorel.component.TBMapView','com.melrorel.component.DrawingMapView','com.google.android.gms.maps.MapView','com.melrorel.component.LoadMoreListView','ExpandableListView','WebView',
 'androidx.swiperefreshlayout.widget.SwipeRefreshLayout','com.melrorel.component.CustomListView'}
SCROLL={'ScrollView','HorizontalScrollView','androidx.core.widget.NestedScrollView','com.melrorel.component.ObservableScrollView','com.melrorel.component.TwoStateHorizontalScrollView'}
def view(idn, t):
    a=f'android:id="@+id/{idn}"'
    for pre in ('android.widget.','android.view.'):
        if t.startswith(pre) and t.count('.')==2: t=t[len(pre):]
    if t.startswith('java.') or 'LayoutParams' in t or 'Dialog' in t: t='View'
    if t in ('?','View') and re.search(r'image|img|icon|logo|photo|avatar|pic',idn,re.I): t='ImageView'
    fallback=False
    if t in ('?','View'):
        if re.search(r'container|layout|content|holder|frame|wrapper|include|view_pager|list$|map',idn,re.I): t='FrameLayout'
        # a tapped id that names a plain view (..._view) stays a plain view
        elif (idn in clicked and not idn.endswith('_view')) or re.search(r'btn|button|close|cancel|retry|skip|ok$|done|next|back|save|add|remove|delete|share|go_|click|login|sign|join|more|see_all|open|send',idn,re.I): t='TextView'; fallback=True
        else: t='View'
    w='match_parent'; h='wrap_content'; extra=''
    # a plain View takes all the height it is offered when wrap_content
    if t=='View': h='1dp'
    if cur_screen and t in FILL and (not t.endswith('FrameLayout') or re.search(r'container|content|fragment|frame|map|pager|list', idn, re.I)): h='0dp'; extra=' android:layout_weight="1"'
    base=t.split('.')[-1]
    if base in ('TextView','AppCompatTextView','TypefacedTextView','TypefacedAutofitTextView','TypefacedDescriptionTextView'):
        # a tapped text whose words the code never sets gets a word from its id
        extra+=f' android:text="{human(idn)}"' if fallback or (idn in clicked and idn not in texted) else ''
        if re.search(r'no_result|no_content|empty', idn) and idn not in texted and 'text=' not in extra: extra+=' android:text="@string/nothing_found"'
    if re.search(r'Button$', base) and 'Image' not in base and 'Radio' not in base and 'Toggle' not in base and 'Ride' not in base:
        extra+=f' android:text="{human(idn)}"'
    if re.search(r'ImageView$|ImageButton$', base): extra+=' android:src="@drawable/placeholder_image"'; w='wrap_content'
    if re.search(r'EditText$', base): extra+=f' android:hint="{human(idn)}"'
    if base in ('CheckBox','AppCompatCheckBox','RadioButton','Switch','SwitchCompat'): extra+=f' android:text="{human(idn)}"'
    if base=='Guideline': return f'<{t} {a} android:layout_width="wrap_content" android:layout_height="wrap_content" android:orientation="horizontal" />'
    if t=='com.google.android.material.textfield.TextInputLayout':
        return f'<{t} {a} android:layout_width="match_parent" android:layout_height="wrap_content"><com.google.android.material.textfield.TextInputEditText android:layout_width="match_parent" android:layout_height="wrap_content" android:hint="{human(idn)}" /></{t}>'
    if t in SCROLL:
        o='horizontal' if 'Horizontal' in t else 'vertical'
        return f'<{t} {a} android:layout_width="{w}" android:layout_height="{h}"{extra}><LinearLayout android:layout_width="wrap_content" android:layout_height="wrap_content" android:orientation="{o}" /></{t}>'
    return f'<{t} {a} android:layout_width="{w}" android:layout_height="{h}"{extra} />'
made=[]
only=set(open('tools/layouts-generated.txt').read().split()) if os.path.exists('tools/layouts-generated.txt') else None
for l in sorted(layouts):
    path=f'{RES}/{l}.xml'
    if os.path.exists(path) and (only is None or l not in only): continue
    ids=per_layout[l]
    cur_screen=l in screens
    kids=[]
    elems={}
    for idn in sorted(ids):
        c=ids[idn]; known={k:v for k,v in c.items() if k!='?'}
        # the project's own views are subclasses of the framework ones they are also cast to
        t=max(known,key=lambda k:(k.startswith('com.melrorel'), known[k])) if known else '?'
        v=view(idn,t)
        if shown.get(idn)=={'VISIBLE'} or ('VISIBLE' in shown.get(idn,()) and re.search(r'dialog|popup|pop_up|hint|tip|warning|progress|loading|baner|banner|retry|off_?line|close|no_content|no_result|empty|error|inter|review_dream',idn,re.I)): v=v.replace(f'android:id="@+id/{idn}"', f'android:id="@+id/{idn}" android:visibility="gone"',1)
        if re.search(r'RadioGroup', t):
            rb=''.join(f'<RadioButton android:id="@+id/{idn}_option{i}" android:layout_width="wrap_content" android:layout_height="wrap_content" android:text="{i+1}" /><View android:layout_width="8dp" android:layout_height="1dp" />' for i in range(7))
            v=v[:-3]+'>'+rb+'</'+re.match(r'<([\w.]+)', v).group(1)+'>'
        elems[idn]=(t,v)
    # nest the views the code looks up inside another looked-up view
    par={c:p for c,p in parents[l].items() if c in elems and p in elems and c!=p and not re.search(r'RecyclerView|ListView|GridView|ViewPager|Spinner', elems[p][0])}
    def group(t): return re.search(r'Layout$|Group$|CardView$|^FrameLayout$|^LinearLayout$', t.split('.')[-1]) and 'TextInputLayout' not in t and 'RadioGroup' not in t and t not in SCROLL
    def fill(x, framed):
        # a weight means nothing outside a LinearLayout: a child of a frame fills it instead
        w=' android:layout_height="0dp" android:layout_weight="1"'
        return x.replace(w, ' android:layout_height="match_parent"', 1) if framed and w in x.split('>',1)[0] else x
    def render(idn, seen):
        t,v=elems[idn]
        ch=[c for c in sorted(elems) if par.get(c)==idn and c not in seen]
        if not ch: return v
        seen|=set(ch)
        tag=re.match(r'<([\w.]+)', v).group(1)
        inner=''.join(fill(render(c, seen), group(tag) and not tag.endswith('LinearLayout')) for c in ch)
        if group(tag) and v.endswith(' />'):
            return v[:-3]+f' android:orientation="vertical">{inner}</{tag}>' if tag.endswith('LinearLayout') else v[:-3]+f'>{inner}</{tag}>'
        # a plain view that the code treats as a container becomes a vertical LinearLayout
        a=re.search(r'android:id="@\+id/[^"]*"( android:visibility="gone")?', v).group(0)
        return f'<LinearLayout {a} android:layout_width="match_parent" android:layout_height="wrap_content" android:orientation="vertical">{inner}</LinearLayout>'
    seen=set()
    def rooted(c, n=0): return c not in par or (n < 20 and rooted(par[c], n+1))
    for c in list(par):
        if not rooted(c): del par[c]
    tops=[c for c in sorted(elems) if c not in par]
    for c in tops:
        if c in seen: continue
        seen.add(c)
        kids.append(render(c, seen))
    root=roots.get(l,'LinearLayout')
    rh='match_parent' if l in screens else 'wrap_content'
    if root in ABSTRACT: root=ABSTRACT[root]
    if any('Guideline' in k for k in kids): root='androidx.constraintlayout.widget.ConstraintLayout'
    ori=' android:orientation="vertical"' if root.endswith('LinearLayout') else ''
    if root in SCROLL:
        body='\n'.join('        '+k for k in kids)
        xml=f'<{root} xmlns:android="http://schemas.android.com/apk/res/android" android:layout_width="match_parent" android:layout_height="match_parent">\n    <LinearLayout android:layout_width="match_parent" android:layout_height="wrap_content" android:orientation="vertical">\n{body}\n    </LinearLayout>\n</{root}>\n'
    elif not root.endswith('LinearLayout') and 'Constraint' not in root and 'MotionLayout' not in root:
        body='\n'.join('        '+k for k in kids)
        xml=f'<{root} xmlns:android="http://schemas.android.com/apk/res/android" android:layout_width="match_parent" android:layout_height="{rh}">\n    <LinearLayout android:layout_width="match_parent" android:layout_height="{rh}" android:orientation="vertical">\n{body}\n    </LinearLayout>\n</{root}>\n'
    else:
        body='\n'.join('    '+k for k in kids)
        xml=f'<{root} xmlns:android="http://schemas.android.com/apk/res/android" android:layout_width="match_parent" android:layout_height="{rh}"{ori}>\n{body}\n</{root}>\n'
    open(path,'w').write('<?xml version="1.0" encoding="utf-8"?>\n'+xml); made.append(l)
open('tools/layouts-generated.txt','w').write('\n'.join(sorted(set(made)|(only or set()))))
print(len(made),'layouts written')
