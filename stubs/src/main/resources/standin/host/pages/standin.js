// Stand-in of the host: the one small script of its plain pages. The board page renders the host's
// REST answers for its board and saves its actions through the host's resources; board mode keys
// 1/2/3, menus and dialogs open on click, dialogs close on submit, an empty field shows an error.
(function () {
    var params = new URLSearchParams(location.search);
    var board = params.get('rapidView') || '1';
    var view, lab, converted, current;
    // The board's answers from the host (see load) and the render function of each mode.
    var data, render = {};
    var G = '/rest/greenhopper/1.0/';

    // Renders a board mode from its layout template and the board's data, as the host re-renders the board on a mode switch.
    // The plan and work modes render apart, then change only what differs from the mode shown.
    function mode(name) {
        var main = document.getElementById('ghx-content-main');
        if (!main || !view) return;
        var root = document.getElementById('tpl-' + (name === 'plan' && !view.sprintSupportEnabled ? 'kanplan' : name)).content.firstElementChild.cloneNode(true);
        if (name === 'report') main.replaceChildren(root);
        render[name](root);
        planned(name, root);
        root.querySelectorAll('[data-rendered]').forEach(function (e) { e.setAttribute('data-rendered', Date.now()); });
        if (name !== 'report') {
            if (current === name && main.firstElementChild) patch(main.firstElementChild, root); else main.replaceChildren(root);
        }
        current = name;
        document.querySelectorAll('[data-mode]').forEach(function (e) {
            var on = e.getAttribute('data-mode') === name;
            e.classList.toggle('active', on);
            if (e.parentNode.tagName === 'LI') e.parentNode.classList.toggle('aui-nav-selected', on);
        });
        if (name === 'work') params.delete('view'); else params.set('view', name === 'plan' ? 'planning' : 'reporting');
        history.replaceState(null, '', '?' + params);
    }

    // Brings a shown element to its new rendering, keeping the elements that stay (page objects hold them)
    // and the one being edited.
    function patch(old, now) {
        var editing = document.activeElement;
        if (old.nodeName !== now.nodeName || old.childNodes.length !== now.childNodes.length) {
            return /INPUT|TEXTAREA/.test(editing.tagName) && old.contains(editing) || old.replaceWith(now);
        }
        if (old.nodeType === Node.TEXT_NODE) return old.data === now.data || (old.data = now.data);
        if (old.nodeType !== Node.ELEMENT_NODE) return;
        [].slice.call(old.attributes).forEach(function (a) { if (!now.hasAttribute(a.name)) old.removeAttribute(a.name); });
        [].slice.call(now.attributes).forEach(function (a) { if (old.getAttribute(a.name) !== a.value) old.setAttribute(a.name, a.value); });
        var olds = [].slice.call(old.childNodes);
        [].slice.call(now.childNodes).forEach(function (c, i) { patch(olds[i], c); });
    }

    document.addEventListener('DOMContentLoaded', function () {
        document.querySelectorAll('a[data-board-href]').forEach(function (a) { a.href = a.getAttribute('data-board-href') + board; });
        var rabid = document.getElementById('ghx-rabid');
        (window.GH = window.GH || {}).PlanDragAndDrop = ranking;
        if (!rabid) return;
        if (params.get('projectKey')) document.getElementById('ghx-sidebar-project').setAttribute('data-project-key', params.get('projectKey'));
        params.set('rapidView', board);
        load().then(function () {
            boards();
            if (view) {
                document.getElementById('ghx-board-name').textContent = view.name;
                var v = params.get('view');
                mode(v === 'reporting' ? 'report' : v === 'planning' ? 'plan' : 'work');
            } else {
                document.getElementById('ghx-errors').textContent = 'The requested board cannot be viewed because it either does not exist or you do not have permission to view it.';
            }
            rabid.hidden = false;
        });
    });

    document.addEventListener('keypress', function (e) {
        var name = {'1': 'plan', '2': 'work', '3': 'report'}[e.key];
        if (name && !/INPUT|TEXTAREA|SELECT/.test(e.target.tagName)) mode(name);
    });

    document.addEventListener('click', function (e) {
        var t = e.target.closest('[data-mode],[data-opens],[data-closes]');
        if (!t) return;
        e.preventDefault();
        if (t.hasAttribute('data-mode')) mode(t.getAttribute('data-mode'));
        var opens = document.getElementById(t.getAttribute('data-opens'));
        if (opens) opens.hidden = !opens.hidden;
        if (t.hasAttribute('data-closes')) t.closest('.standin-dialog').hidden = true;
    });

    // A dialog's form closes the dialog, unless a field marked data-required is empty: then the
    // field's .error shows the attribute's message.
    document.addEventListener('submit', function (e) {
        var dialog = e.target.closest('.standin-dialog');
        if (!dialog) return;
        e.preventDefault();
        var empty = 0;
        e.target.querySelectorAll('[data-required]').forEach(function (field) {
            var error = field.parentNode.querySelector('.error');
            error.hidden = field.value.trim() !== '';
            error.textContent = field.getAttribute('data-required');
            if (!error.hidden) empty++;
        });
        if (!empty) dialog.hidden = true;
    });

    // Plan mode: the kanban backlog's state (its lab kept in the store, its column in the board's
    // columns), selection, search, inline edits and create, the issue context menu, drag and drop
    // (ranking, sprints, epics, versions) and flags.
    var KANBAN = '/rest/greenhopper/1.0/xboard/plan/kanban/';
    var anchor, drag, pending, splitting, ranking = {rankingComplete: true};

    function stored(path) {
        return fetch(path).then(function (r) { return r.ok; });
    }

    function json(path) {
        return fetch(path).then(function (r) { return r.ok ? r.json() : null; });
    }

    // Reads the board from the host: its view, configuration, backlog and work data (with the active
    // quick filters), sprints with their actions, the board list, the translations and whether the
    // backlog's sprint headers stick (the admin setting; absent, they do).
    function load() {
        var active = all('.js-quickfilters .ghx-active').map(function (b) { return b.getAttribute('data-filter-id'); });
        var quick = active.map(function (id) { return '&activeQuickFilters=' + id; }).join('');
        return Promise.all([json(G + 'rapidview/' + board), json(G + 'rapidviewconfig/editmodel?rapidViewId=' + board), json(G + 'xboard/plan/backlog/data?rapidViewId=' + board + quick),
                json(G + 'xboard/work/allData?rapidViewId=' + board + quick), json(G + 'sprintquery/' + board), json(G + 'rapidview'),
                stored(KANBAN + board + '/lab'), json('/rest/backdoor/1.0/i18n/English_US'), json(G + 'configuration/stickySprintHeaders')]).then(function (r) {
            view = r[0], lab = r[6];
            data = {config: r[1], backlog: r[2] || {issues: [], sprints: [], projects: []}, work: r[3], sprints: r[4] ? r[4].sprints : [],
                views: r[5] ? r[5].views : [], texts: r[7] || {}, active: active, sticky: !r[8] || r[8].enabled !== false};
            converted = !!r[1] && r[1].rapidListConfig.mappedColumns.some(function (c) { return c.isKanPlanColumn; });
            return Promise.all(data.sprints.map(function (s) {
                return s.state !== 'CLOSED' && json(G + 'xboard/plan/sprints/actions?sprintId=' + s.id).then(function (a) { s.actions = a ? a.sections[0].actions : []; });
            }));
        });
    }

    // After a change the host saved, the page reads the board again and shows it anew.
    function reload(name) {
        return load().then(function () { mode(name || current); });
    }

    // While the page saves and reads the board again, ranking is not complete and the pool is loading.
    function saved(change) {
        ranking.rankingComplete = false;
        document.body.classList.add('ghx-loading-pool');
        return change.then(function () { return reload(); }).then(function () {
            ranking.rankingComplete = true;
            document.body.classList.remove('ghx-loading-pool');
        });
    }

    // The host's answer; an error answer shows its messages.
    function send(method, path, body) {
        return fetch(path, {method: method, headers: {'Content-Type': 'application/json'}, body: JSON.stringify(body)}).then(function (r) {
            return r.text().then(function (text) {
                var answer = text ? JSON.parse(text) : null;
                if (!r.ok) message('error', (answer.errorMessages || []).join(' '));
                return answer;
            });
        });
    }

    // The board lists of the header and the sidebar's scope filter; the sidebar's board picker lists the boards of the project.
    function boards() {
        var project = params.get('projectKey') || [].concat(data.backlog.projects, data.work ? data.work.issuesData.projects : []).map(function (p) { return p.key; })[0];
        all('.js-boards').forEach(function (list) { links(list, data.views); });
        if (project) json(G + 'rapidviews/list?projectKey=' + project).then(function (found) { links($('.js-project-boards'), found.views); });
    }

    function links(list, views) {
        views.forEach(function (v) {
            var item = copy('board-link'), a = item.firstElementChild;
            a.href = '/secure/RapidBoard.jspa?rapidView=' + v.id;
            a.textContent = v.name;
            list.append(list.tagName === 'UL' ? item : a, ' ');
        });
    }

    function copy(name) {
        return tpl(name).firstElementChild.cloneNode(true);
    }

    function key(card) {
        return card.getAttribute('data-issue-key');
    }

    function trace(key) {
        (window.__trace = window.__trace || []).push(key);
    }

    function message(type, text) {
        var f = document.createElement('div');
        f.className = 'aui-flag';
        f.innerHTML = '<div class="aui-message aui-message-' + type + '"><span></span> <a class="aui-close-button" href="#" data-do="unflag">x</a></div>';
        f.querySelector('span').textContent = text;
        document.getElementById('aui-flag-container').append(f);
    }

    // After a mode renders: the kanban backlog shows the stage its board is in, the enable prompt
    // shows in the work mode of a kanban board without one.
    function planned(name, root) {
        var stage = converted ? 'backlog' : lab ? 'promo' : 'lab';
        root.querySelectorAll('[data-stage]').forEach(function (e) { if (e.getAttribute('data-stage') !== stage) e.remove(); });
        document.querySelector('.js-kanplan-enable-inline-dialog').hidden = name !== 'work' || view.sprintSupportEnabled || converted;
        document.getElementById('plan-toggle').disabled = !view.sprintSupportEnabled && !converted;
        refresh(root);
    }

    // Badges and counts follow the cards.
    function refresh(root) {
        root.querySelectorAll('.js-sprint-container, .ghx-backlog-container').forEach(function (c) {
            var n = c.querySelectorAll('.js-issue').length;
            c.querySelector('.ghx-badge-group').textContent = n + (n === 1 ? ' issue' : ' issues');
        });
        root.querySelectorAll('.ghx-classification-item').forEach(function (i) {
            i.querySelector('aui-badge').textContent = root.querySelectorAll(i.dataset.epicKey ? '#ghx-backlog [data-epic="' + i.dataset.epicKey + '"]'
                : '#ghx-backlog [data-version="' + i.dataset.versionId + '"]').length;
        });
        var backlog = root.querySelector('#ghx-backlog');
        if (backlog) backlog.setAttribute('data-rendered', Date.now());
    }

    // A card of an issue of the backlog or work data (the layout of tpl-plan-issue or tpl-work-issue).
    function card(name, issue) {
        var c = copy(name), link = c.querySelector('.js-key-link'), summary = c.querySelector('.ghx-summary');
        c.setAttribute('data-issue-id', issue.id);
        c.setAttribute('data-issue-key', issue.key);
        link.href = '/browse/' + issue.key;
        link.textContent = issue.key;
        summary.textContent = summary.title = issue.summary;
        return c;
    }

    function planCard(issue) {
        var c = card('plan-issue', issue), labels = c.querySelectorAll('.aui-label'), estimate = issue.estimateStatistic;
        var version = versions().filter(function (v) { return (issue.fixVersions || []).indexOf(v.id) >= 0; })[0];
        c.querySelector('.ghx-statistic-badge').textContent = estimate && estimate.statFieldValue.text || '';
        if (issue.epic) {
            c.setAttribute('data-epic', issue.epic);
            labels[0].setAttribute('data-epickey', issue.epic);
            labels[0].textContent = issue.epicLabel;
        } else labels[0].remove();
        if (version) {
            c.setAttribute('data-version', version.id);
            labels[1].textContent = version.name;
        } else labels[1].remove();
        return c;
    }

    function versions() {
        var all = data.backlog.versionData ? data.backlog.versionData.versionsPerProject : {};
        return [].concat.apply([], Object.keys(all).map(function (p) { return all[p]; })).filter(function (v) { return !v.released; });
    }

    function known(id) {
        return data.sprints.filter(function (s) { return String(s.id) === String(id); })[0] || {};
    }

    function field(root, name, value) {
        var f = root.querySelector('[data-fieldname="' + name + '"]');
        f.textContent = value || '';
        f.setAttribute('data-fieldvalue', value || '');
    }

    function dropdown(trigger, menu, id) {
        menu.id = id;
        trigger.setAttribute('aria-controls', id);
        trigger.setAttribute('data-opens', id);
    }

    // The dialog each of the host's sprint actions opens; a sprint without a goal also offers to add one.
    var SPRINT_DIALOGS = {'ghx-sprint-edit': 'ghx-dialog-edit-sprint', 'ghx-sprint-delete': 'ghx-remove-planned-sprint-confirm-dialog'};

    function sprintBox(sprint) {
        var c = copy('sprint'), id = String(sprint.id), more = known(id), start = c.querySelector('.js-sprint-start'), trigger = c.querySelector('.js-sprint-actions-trigger');
        c.setAttribute('data-sprint-id', id);
        c.classList.add(sprint.state === 'ACTIVE' ? 'ghx-sprint-active' : 'ghx-sprint-planned');
        field(c, 'sprintName', sprint.name);
        field(c, 'startDate', more.startDate);
        field(c, 'endDate', more.endDate);
        field(c, 'sprintGoal', more.goal);
        if (sprint.state === 'ACTIVE') start.remove();
        else start.classList.toggle('disabled', data.backlog.sprints.some(function (s) { return s.state === 'ACTIVE'; }));
        trigger.setAttribute('data-sprint-id', id);
        dropdown(trigger, c.querySelector('ul'), 'ghx-sprint-actions-' + id);
        if (more.goal) c.querySelector('[data-do=addGoal]').parentNode.remove();
        (more.actions || []).forEach(function (action) {
            var item = copy('sprint-action');
            item.firstElementChild.textContent = action.name;
            item.firstElementChild.setAttribute('data-dialog', SPRINT_DIALOGS[action.id]);
            c.querySelector('ul').append(item);
        });
        return c;
    }

    // Puts a card into a list; a sub-task goes into its parent's group there.
    function place(list, c, issue) {
        var group = issue.parentKey && list.querySelector('.ghx-parent-stub[data-stub-issue-key="' + issue.parentKey + '"]');
        if (issue.parentKey && !group) {
            var parent = data.backlog.issues.filter(function (i) { return i.key === issue.parentKey; })[0] || {};
            group = list.appendChild(copy('parent-group')).firstElementChild;
            group.setAttribute('data-stub-issue-key', issue.parentKey);
            group.querySelector('.ghx-key').textContent = issue.parentKey;
            group.querySelector('.ghx-summary').textContent = parent.summary || '';
        }
        (group ? group.parentNode.querySelector('.ghx-subtask-group') : list).append(c);
    }

    function quickFilters(root) {
        data.config.quickFilterConfig.quickFilters.forEach(function (f) {
            var b = copy('quickfilter');
            b.setAttribute('data-filter-id', f.id);
            b.textContent = f.name;
            b.classList.toggle('ghx-active', data.active.indexOf(String(f.id)) >= 0);
            root.querySelector('.js-quickfilters').append(b, ' ');
        });
    }

    // The epic and version panels stay open across renders.
    var opened = {};

    function panels(root) {
        root.querySelector('#ghx-epic-column').hidden = !opened.epics;
        root.querySelector('.js-epic-toggle').classList.toggle('ghx-epic-toggle', !!opened.epics);
        root.querySelector('#ghx-plan-group').classList.toggle('ghx-version-expanded', !!opened.versions);
    }

    // Plan mode: the sprints that are not closed, then the backlog; the epics and versions of the board's projects.
    render.plan = function (main) {
        var b = data.backlog, lists = {}, backlog = main.querySelector('.ghx-everything-else');
        main.classList.toggle('ghx-sticky-headers', data.sticky);
        if (!view.sprintSupportEnabled) return kanplan(main);
        quickFilters(main);
        b.sprints.forEach(function (sprint) {
            var box = sprintBox(sprint);
            if (sprint.state === 'ACTIVE') main.querySelector('.ghx-sprint-group').append(box); else backlog.before(box);
            sprint.issuesIds.forEach(function (id) { lists[id] = box; });
        });
        backlog.setAttribute('data-project', (b.projects[0] || {}).key);
        b.issues.forEach(function (i) { place((lists[i.id] || backlog).querySelector('.js-issue-list'), planCard(i), i); });
        (b.epicData ? b.epicData.epics : []).forEach(function (epic) {
            var item = copy('epic');
            item.setAttribute('data-epic-key', epic.key);
            item.querySelector('.ghx-name').textContent = epic.epicLabel || epic.summary;
            item.querySelector('.ghx-classification-details').textContent = epic.key + ' ' + epic.summary;
            main.querySelector('#ghx-epic-column .ghx-classification-cards').append(item);
        });
        versions().forEach(function (v) {
            var item = copy('version'), name = item.querySelector('.field-value');
            item.setAttribute('data-version-id', v.id);
            name.textContent = v.name;
            name.setAttribute('data-fieldvalue', v.name);
            dropdown(item.querySelector('.js-version-actions'), item.querySelector('ul'), 'ghx-version-actions-' + v.id);
            item.querySelector('.ghx-classification-details').textContent = v.releaseDate ? 'Release date: ' + (v.releaseDateFormatted || v.releaseDate) : 'No release date';
            main.querySelector('#ghx-version-column .ghx-classification-cards').append(item);
        });
        panels(main);
    };

    // The kanban backlog: the issues of its column, and those selected for development.
    function kanplan(main) {
        var b = data.backlog, selected = main.querySelector('.ghx-kanban-column'), backlog = main.querySelector('.ghx-everything-else');
        if (!b.backlogColumn) return;
        selected.querySelector('.ghx-name').textContent = b.selectedForDevelopmentColumn.name;
        backlog.setAttribute('data-project', (b.projects[0] || {}).key);
        b.issues.forEach(function (i) {
            var into = b.backlogColumn.statusIds.indexOf(i.statusId) >= 0 ? backlog : b.selectedForDevelopmentColumn.statusIds.indexOf(i.statusId) >= 0 ? selected : null;
            if (into) into.querySelector('.js-issue-list').append(planCard(i));
        });
    }

    // A new issue of the project is of its first type that is no sub-task or epic, unless the fields name one;
    // on the kanban backlog it starts in the first status of the backlog column.
    function create(project, summary, fields) {
        var column = converted && data.config.rapidListConfig.mappedColumns.filter(function (c) { return c.isKanPlanColumn; })[0], status = column && column.mappedStatuses[0];
        return (fields && fields.issuetype ? Promise.resolve() : json('/rest/api/2/project/' + project)).then(function (found) {
            var type = (found ? found.issueTypes : []).filter(function (t) { return !t.subtask && t.name !== 'Epic'; })[0] || {};
            return send('POST', '/rest/api/2/issue', {fields: Object.assign({project: {key: project}, summary: summary, issuetype: {id: type.id}},
                    status ? {status: {id: status.id, name: status.name}} : {}, fields)});
        });
    }

    function select(issue, e) {
        var all = [].slice.call(document.querySelectorAll('#ghx-plan .js-issue')), a = all.indexOf(anchor), b = all.indexOf(issue);
        all.forEach(function (i, n) {
            i.classList.toggle('ghx-selected', e.ctrlKey || e.metaKey ? i.classList.contains('ghx-selected') !== (i === issue)
                : e.shiftKey && a >= 0 ? n >= Math.min(a, b) && n <= Math.max(a, b) : i === issue);
        });
        if (!e.shiftKey) anchor = issue;
    }

    function search(text) {
        text = text.trim().toLowerCase();
        document.querySelectorAll('#ghx-plan .js-issue').forEach(function (i) {
            i.classList.toggle('ghx-filtered', (i.dataset.issueKey + ' ' + i.querySelector('.ghx-summary').title).toLowerCase().indexOf(text) < 0);
        });
        document.querySelectorAll('#ghx-plan .ghx-hidden-subtasks-count-container').forEach(function (c) {
            var n = c.parentNode.querySelectorAll('.ghx-subtask-group .ghx-filtered').length, ALL = 'gh.boards.subtasks.counter.all.filtered';
            c.hidden = !n;
            c.textContent = n === c.parentNode.querySelectorAll('.ghx-subtask-group .js-issue').length ? data.texts[ALL] || ALL : n === 1 ? '1 sub-task hidden' : n + ' sub-tasks hidden';
        });
        trace('gh.boards.updateBacklog');
    }

    // An inline edit: the value shows as an input, RETURN or a click elsewhere saves it on the host; a sprint needs a name.
    function editInline(span) {
        var input = document.createElement('input'), field = span.getAttribute('data-fieldname');
        input.className = 'js-edit-' + field;
        input.value = span.getAttribute('data-fieldvalue');
        function save() {
            document.removeEventListener('click', outside);
            var value = input.value.trim();
            if (value || field !== 'sprintName') span.setAttribute('data-fieldvalue', span.textContent = value);
            input.replaceWith(span);
            persist(span);
        }
        input.addEventListener('keydown', function (e) { if (e.key === 'Enter') save(); });
        function outside(e) { if (e.target !== input) save(); }
        document.addEventListener('click', outside);
        span.replaceWith(input);
        input.focus();
        input.select();
    }

    // A date edit: ARROW_DOWN opens the calendar; picking a day saves it with the time kept.
    function editDate(span) {
        var field = span.getAttribute('data-fieldname'), box = document.createElement('span');
        box.innerHTML = '<input id="ghx-datepicker-' + field + '" class="js-edit-' + field + '"> <a id="ghx-datepicker-' + field + '_trigger_c" href="#">Pick</a>';
        box.firstChild.value = span.textContent;
        box.firstChild.addEventListener('keydown', function (e) {
            if (e.key === 'ArrowDown') calendar(box.firstChild.value, function (date) { span.textContent = date; box.replaceWith(span); persist(span); });
        });
        span.replaceWith(box);
        box.firstChild.focus();
        trace('gh.inlineEdit.datePicker.activate');
    }

    // A sprint's fields go to its sprint resource (all of them, as the resource takes them), a version's name to the version.
    function persist(span) {
        var sprint = span.closest('.js-sprint-container'), version = span.closest('[data-version-id]');
        var value = function (name) { return sprint.querySelector('[data-fieldname="' + name + '"]').textContent || null; };
        if (sprint) saved(send('PUT', G + 'sprint/' + sprint.dataset.sprintId, {name: value('sprintName'), startDate: value('startDate'), endDate: value('endDate'), goal: value('sprintGoal') || ''}));
        else if (version) saved(send('PUT', '/rest/api/2/version/' + version.dataset.versionId, {name: span.textContent}));
    }

    function calendar(value, pick) {
        var m = /(\d+)\/(\w+)\/(\d+) (\d+):(\d+) (AM|PM)/.exec(value), cal = document.createElement('div');
        var shown = m ? new Date(2000 + +m[3], MONTHS.indexOf(m[2]), 1) : new Date();
        function draw() {
            shown.setDate(1);
            window.Calendar = {current: {date: shown}};
            cal.innerHTML = '<span class="nav">&laquo;</span><span class="nav">&lsaquo;</span> ' + MONTHS[shown.getMonth()] + ' ' + shown.getFullYear()
                + ' <span class="nav">&rsaquo;</span><span class="nav">&raquo;</span><br>';
            for (var d = 1; d <= new Date(shown.getFullYear(), shown.getMonth() + 1, 0).getDate(); d++) cal.innerHTML += '<span class="day day-' + d + '">' + d + '</span>';
        }
        cal.className = 'calendar active';
        cal.addEventListener('click', function (e) {
            var nav = [].indexOf.call(cal.querySelectorAll('.nav'), e.target);
            if (nav >= 0) {
                shown.setMonth(shown.getMonth() + [-12, -1, 1, 12][nav]);
                draw();
            } else if (e.target.classList.contains('day')) {
                var hour = m ? m[4] % 12 + (m[6] === 'PM' ? 12 : 0) : 9;
                pick(('0' + e.target.textContent).slice(-2) + '/' + MONTHS[shown.getMonth()] + '/' + String(shown.getFullYear()).slice(-2)
                    + ' ' + (hour % 12 || 12) + ':' + (m ? m[5] : '00') + ' ' + (hour < 12 ? 'AM' : 'PM'));
                cal.remove();
            }
        });
        draw();
        document.body.append(cal);
    }

    function keys(cards) {
        return cards.map(key);
    }

    // Moves issues into a sprint (its id), or to the backlog (none), ranked before or after an issue.
    function sprintRank(issues, sprintId, pivot, before) {
        var body = {idOrKeys: issues};
        if (sprintId) body.sprintId = +sprintId; else body.addToBacklog = true;
        if (pivot) body[before ? 'idOrKeyBefore' : 'idOrKeyAfter'] = pivot;
        return saved(send('PUT', G + 'sprint/rank', body));
    }

    // A drop on an epic or version assigns the issues (an epic takes no sub-task); on a card of its
    // list it ranks them above or below it; in another list it moves them there, after a confirmation
    // for an active sprint; into or out of the kanban backlog it moves them to that column.
    function drop(issue, at) {
        var moving = issue.classList.contains('ghx-selected') ? [].slice.call(document.querySelectorAll('#ghx-plan .js-issue.ghx-selected')) : [issue];
        var item = at && at.closest('.ghx-classification-item'), target = at && at.closest('#ghx-plan .js-issue');
        var list = at && at.closest('#ghx-plan .js-sprint-container, #ghx-plan .ghx-backlog-container');
        if (item) return classify(item, moving);
        if (!list || moving.indexOf(target) >= 0) return;
        var box = target ? target.getBoundingClientRect() : null, before = box && drag.y < box.top + box.height / 2;
        var own = issue.closest('.js-sprint-container, .ghx-backlog-container'), moved = keys(moving), pivot = target && key(target), b = data.backlog;
        if (list === own && !pivot) return;
        pending = function () {
            if (list.classList.contains('ghx-kanban-column') || own.classList.contains('ghx-kanban-column')) {
                return saved(send('PUT', G + 'xboard/transitionAndRank', {rapidViewId: +board, issueKeys: moved, calculateNewIssuesOrder: false,
                    targetColumn: (list.classList.contains('ghx-kanban-column') ? b.selectedForDevelopmentColumn : b.backlogColumn).id}));
            }
            if (list !== own) return sprintRank(moved, list.dataset.sprintId, pivot, before);
            var rank = {issueKeys: moved, customFieldId: b.rankCustomFieldId};
            rank[before ? 'rankBeforeKey' : 'rankAfterKey'] = pivot;
            return saved(send('PUT', G + 'rank', rank));
        };
        if (list.classList.contains('ghx-sprint-active') && !list.contains(issue)) {
            var done = pending;
            pending = function () { done().then(function () { message('success', 'Selection successfully moved'); }); };
            document.getElementById('ghx-add-issues-to-active-sprint').hidden = false;
        } else {
            pending();
        }
    }

    function classify(item, issues) {
        var epic = item.dataset.epicKey;
        if (epic && issues.some(function (i) { return i.closest('.ghx-subtask-group'); })) return message('error', 'Sub-tasks cannot be assigned to an epic.');
        var moved = keys(issues), version = {fields: {fixVersions: [{id: item.dataset.versionId}]}};
        saved(epic ? send('PUT', G + 'epics/' + epic + '/add', {issueKeys: moved})
            : Promise.all(moved.map(function (k) { return send('PUT', '/rest/api/2/issue/' + k, version); }))).then(function () {
            message('success', issues.length + (issues.length === 1 ? ' issue has' : ' issues have') + (epic ? ' been assigned to this epic.' : ' been added to this version.'));
        });
    }

    function split(issue) {
        var d = copy('split'), own = issue.closest('.js-sprint-container');
        d.querySelectorAll('select').forEach(function (s) {
            s.add(new Option('Backlog', ''));
            data.backlog.sprints.forEach(function (sprint) { s.add(new Option(sprint.name, sprint.id)); });
            s.value = own ? own.dataset.sprintId : '';
        });
        d.querySelector('.ghx-split-summary').value = issue.querySelector('.ghx-summary').title;
        d.querySelector('.ghx-split-estimate').value = (issue.querySelector('.ghx-statistic-badge') || {}).textContent || '';
        splitting = issue;
        document.body.append(d);
    }

    var acts = {
        dismiss: function (t) { t.parentNode.hidden = true; },
        unflag: function (t) { t.closest('.aui-flag').remove(); },
        twix: function (t) {
            var c = t.closest('.js-sprint-container, .ghx-backlog-container');
            c.classList.toggle('ghx-closed', !c.classList.toggle('ghx-open'));
        },
        epics: function () {
            opened.epics = !opened.epics;
            panels(document);
        },
        versions: function () {
            opened.versions = true;
            panels(document);
        },
        details: function (t) { t.parentNode.querySelector('.ghx-classification-details').classList.toggle('ghx-expanded'); },
        editVersionName: function (t) { editInline(t.closest('.ghx-classification-item').querySelector('[data-fieldname=versionName]')); },
        addGoal: function (t) { editInline(t.closest('.js-sprint-container').querySelector('[data-fieldname=sprintGoal]')); },
        iic: function (t) {
            t.nextElementSibling.hidden = false;
            t.nextElementSibling.firstElementChild.focus();
        },
        confirm: function (t) {
            t.closest('.standin-dialog').hidden = true;
            pending();
        },
        ctx: function (t) {
            var action = t.id.replace('ghx-issue-ctx-action-', ''), selected = [].slice.call(document.querySelectorAll('#ghx-plan .js-issue.ghx-selected'));
            if (action === 'split') return split(selected[0]);
            pending = function () { sprintRank(keys(selected), action.replace('send-to-sprint-', '').replace('remove-from-sprint', '')); };
            if (action === 'remove-from-sprint') document.getElementById('ghx-remove-issues-from-sprint').hidden = false;
            else pending();
        },
        splitAdd: function (t) {
            var row = t.parentNode.querySelector('.ghx-split-original-issue'), copy = row.cloneNode(true);
            copy.className = 'ghx-split-new-issue';
            copy.querySelectorAll('input').forEach(function (i) { i.value = ''; i.removeAttribute('data-aui-notification-error'); });
            copy.querySelector('select').value = row.querySelector('select').value;
            copy.insertAdjacentHTML('beforeend', ' <a class="ghx-split-issues-delete-row" href="#" data-do="removeParent">Remove</a>');
            t.before(copy);
        },
        removeParent: function (t) { t.parentNode.remove(); },
        // Every summary is needed and an estimate is a number; the host splits the issue.
        splitSubmit: function (t) {
            var d = t.parentNode, valid = true;
            d.querySelectorAll('input').forEach(function (i) {
                var summary = i.classList.contains('ghx-split-summary'), ok = summary ? !!i.value.trim() : /^\d*(\.\d+)?$/.test(i.value.trim());
                if (ok) i.removeAttribute('data-aui-notification-error');
                else i.setAttribute('data-aui-notification-error', summary ? 'The summary is required.' : 'The estimate must be a number.');
                valid = valid && ok;
            });
            if (!valid) return;
            var rows = [].map.call(d.querySelectorAll('.ghx-split-original-issue, .ghx-split-new-issue'), function (row) {
                return {summary: row.querySelector('.ghx-split-summary').value.trim(), estimate: row.querySelector('.ghx-split-estimate').value.trim(),
                    estimateFieldId: data.config.estimationStatisticConfig.currentEstimationStatistic.fieldId, destinationId: row.querySelector('select').value || null};
            });
            saved(send('PUT', G + 'issue/' + key(splitting) + '/split', {originalIssue: rows[0], newIssues: rows.slice(1)})).then(function () { d.remove(); });
        },
        enableLab: function () {
            send('PUT', KANBAN + board + '/lab', {enabled: true}).then(function () { reload('plan'); });
        },
        autoConvert: function (t) {
            send('POST', KANBAN + board + '/autoConvert', {}).then(function () {
                t.closest('.standin-dialog').hidden = true;
                document.querySelector('.ghx-kanplan-ack').hidden = false;
                reload();
            });
        },
        kanplanNext: function (t) {
            t.parentNode.hidden = true;
            document.getElementById('ghx-kanplan-convert').hidden = false;
        },
        configure: function () { location.href = '/secure/RapidView.jspa?rapidView=' + board + '&tab=columns'; },
        print: function () {
            var sizing = document.querySelector('.ghx-print-content-sizing');
            sizing.replaceChildren();
            (current === 'work' ? data.work.issuesData : data.backlog).issues.forEach(function (i) { sizing.append(card('print-card', i)); });
            document.getElementById('ghx-print-wrap').hidden = false;
        },
        cardSize: function (t) { document.querySelector('.ghx-print-content-sizing').className = 'ghx-print-content-sizing ghx-print-' + t.getAttribute('data-item-id'); }
    };

    document.addEventListener('click', function (e) {
        var t, menu = document.getElementById('ghx-issue-ctx-menu');
        if (menu && !e.target.closest('#ghx-issue-ctx-menu')) menu.hidden = true;
        if ((t = e.target.closest('[data-do]'))) {
            e.preventDefault();
            acts[t.getAttribute('data-do')](t);
            if (t.closest('.aui-dropdown2')) t.closest('.aui-dropdown2').hidden = true;
        } else if (e.target.closest('[data-opens],[data-closes],[data-mode]')) {
            return;
        } else if ((t = e.target.closest('#ghx-plan .js-issue'))) {
            select(t, e);
        } else if ((t = e.target.closest('.js-sprint-container span[data-fieldname]'))) {
            (/Date$/.test(t.getAttribute('data-fieldname')) ? editDate : editInline)(t);
        } else if ((t = e.target.closest('.ghx-classification-item'))) {
            t.parentNode.querySelectorAll('.ghx-classification-item').forEach(function (i) { i.classList.toggle('ghx-selected', i === t); });
        }
    });

    document.addEventListener('contextmenu', function (e) {
        var issue = e.target.closest('#ghx-plan .js-issue'), menu = document.getElementById('ghx-issue-ctx-menu'), own;
        if (!issue) return;
        e.preventDefault();
        if (!issue.classList.contains('ghx-selected')) select(issue, {});
        own = issue.closest('.js-sprint-container');
        menu.innerHTML = '';
        function item(id, text) { menu.insertAdjacentHTML('beforeend', '<a id="ghx-issue-ctx-action-' + id + '" href="#" data-do="ctx">' + text + '</a><br>'); }
        document.querySelectorAll('#ghx-plan .js-sprint-container').forEach(function (s) {
            if (s !== own) item('send-to-sprint-' + s.dataset.sprintId, 'Send to ' + s.querySelector('[data-fieldname=sprintName]').textContent);
        });
        if (own) item('remove-from-sprint', 'Remove from sprint');
        item('split', 'Split issue');
        menu.style.left = e.pageX + 'px';
        menu.style.top = e.pageY + 'px';
        menu.hidden = false;
    });

    document.addEventListener('mousedown', function (e) {
        var issue = e.button === 0 && e.target.closest('#ghx-plan .js-issue');
        if (issue) drag = {issue: issue, x: e.clientX, y: e.clientY, moved: false};
    });

    document.addEventListener('mousemove', function (e) {
        if (drag && Math.abs(e.clientX - drag.x) + Math.abs(e.clientY - drag.y) > 3) {
            drag.x = e.clientX, drag.y = e.clientY, drag.moved = true;
            ranking.rankingComplete = false;
        }
    });

    document.addEventListener('mouseup', function () {
        ranking.rankingComplete = true;
        if (drag && drag.moved) drop(drag.issue, document.elementFromPoint(drag.x, drag.y));
        drag = null;
    });

    ['input', 'change'].forEach(function (type) {
        document.addEventListener(type, function (e) { if (e.target.id === 'ghx-backlog-search-input') search(e.target.value); });
    });

    document.addEventListener('keydown', function (e) {
        var area = e.target.closest('.iic-widget textarea'), list = area && area.closest('.ghx-backlog-container'), summary = area && area.value.trim();
        if (!area || e.key !== 'Enter') return;
        e.preventDefault();
        if (summary) saved(create(list.dataset.project, summary)).then(function () {
            var widget = document.querySelector('.iic-widget');
            widget.hidden = false;
            widget.firstElementChild.value = '';
            widget.firstElementChild.focus();
        });
    });

    // A dialog form that passed its checks (the dialog closed) creates its epic or version, or releases the board's last column.
    var submits = {
        createEpic: function (form, project) {
            return create(project, form.querySelector('#summary').value.trim(), {issuetype: {id: '10000'}, customfield_10004: form.querySelector('[id^=customfield_]').value.trim()});
        },
        createVersion: function (form, project) {
            return send('POST', '/rest/api/2/version', {name: form.querySelector('#ghx-version-name').value.trim(), project: project});
        },
        release: function (form) {
            return send('POST', G + 'release', {rapidViewId: +board, columnId: data.work.columnsData.columns.slice(-1)[0].id, versionName: form.querySelector('#ghx-release-name').value.trim(),
                description: form.querySelector('#ghx-release-desc').value.trim(), releaseDate: form.querySelector('#ghx-release-date').value.trim()});
        }
    };

    document.addEventListener('submit', function (e) {
        var form = e.target, project = document.querySelector('#ghx-plan [data-project]');
        if (!form.dataset.submit || !form.closest('.standin-dialog').hidden) return;
        saved(submits[form.dataset.submit](form, project && project.dataset.project));
    });

    // The issue detail view of the board page (#ghx-detail-view, rendered from tpl-detail): a click
    // on an issue selects it and shows it, key t toggles it; its fields edit inline and save the
    // issue document.
    var shown = null;
    // The host's UI library as the page objects call it (one definition for every page of the host):
    // AJS.$(e).is(':animated'), AJS.$(e).css(name, value), AJS.$(document).mouseup() and
    // AJS.$(e).trigger(AJS.$.Event('click')) with its shiftKey.
    window.AJS = {$: function (e) {
        return {
            is: function () { return e.classList.contains('ghx-animated'); },
            css: function (k, v) { e.style[k] = v; },
            mouseup: function () { e.dispatchEvent(new MouseEvent('mouseup', {bubbles: true})); },
            trigger: function (event) { e.dispatchEvent(new MouseEvent(event.type, {bubbles: true, shiftKey: event.shiftKey})); }
        };
    }};
    AJS.$.Event = function (type) { return {type: type}; };
    var MONTHS = ['Jan', 'Feb', 'Mar', 'Apr', 'May', 'Jun', 'Jul', 'Aug', 'Sep', 'Oct', 'Nov', 'Dec'];

    function day(iso) {
        var d = iso && iso.slice(0, 10).split('-');
        return d ? +d[2] + '/' + MONTHS[d[1] - 1] + '/' + d[0].slice(2) : 'None';
    }

    function path(name) {
        return name.split('.').reduce(function (o, n) { return o && o[n]; }, shown.fields);
    }

    function options(el) {
        return (el.getAttribute('data-options') || '').split(';').filter(String).map(function (o) { return o.split('='); });
    }

    function label(el, v) {
        if (v == null || v === '' || (Array.isArray(v) && !v.length)) return 'None';
        if (Array.isArray(v)) return v.map(function (i) { return label(el, i); }).join(', ');
        if (typeof v === 'object') return v.displayName || v.name || v.body;
        var o = options(el).filter(function (o) { return o[0] === String(v); })[0];
        return el.getAttribute('data-kind') === 'date' ? day(v) : o ? o[1] || o[0] : String(v);
    }

    // The flag is kept by the host's flag resource, not in the issue document.
    var FLAG = '/rest/greenhopper/1.0/xboard/issue/flag/flag';

    function openDetail(key) {
        Promise.all([fetch('/rest/api/2/issue/' + key), fetch(FLAG + '?issueKey=' + key)].map(function (p) { return p.then(function (r) { return r.json(); }); }))
            .then(function (both) { shown = both[0]; shown.fields.flagged = both[1]; snapshot(); return pickerChoices(shown.fields.project.key); }).then(renderDetail);
    }

    // The pickers' options (data-options, "id=label;..."), by field: the board's open sprints, the
    // project's epics and versions, and the host's users.
    var choices = {};

    function pickerChoices(project) {
        var get = function (path, list) {
            return fetch(path).then(function (r) { return r.ok ? r.json() : null; }).then(function (json) { return json ? list(json) : []; });
        };
        var joined = function (items, id, text) { return items.map(function (i) { return i[id] + '=' + i[text]; }).join(';'); };
        return Promise.all([get('/rest/greenhopper/1.0/sprintquery/' + board, function (q) { return q.sprints.filter(function (s) { return s.state !== 'CLOSED'; }); }),
                get('/rest/api/2/search?jql=' + encodeURIComponent('issuetype = Epic AND project = ' + project), function (found) {
                    return found.issues.map(function (epic) { return {key: epic.key, name: epic.fields.customfield_10004}; });
                }),
                get('/rest/api/2/project/' + project + '/versions', function (v) { return v; }),
                get('/rest/api/2/user/search?username=', function (u) { return u; })]).then(function (r) {
            choices = {customfield_10000: joined(r[0], 'id', 'name'), customfield_10002: joined(r[1], 'key', 'name'), versions: joined(r[2], 'id', 'name'),
                fixVersions: joined(r[2], 'id', 'name'), assignee: joined(r[3], 'name', 'displayName')};
        });
    }

    function flag(on) {
        shown.fields.flagged = on;
        fetch(FLAG, {method: 'POST', headers: {'Content-Type': 'application/json'}, body: JSON.stringify({issueKeys: [shown.key], flag: on})});
    }

    // The shown fields as last read or saved; a save sends only the fields changed since.
    var before = {};

    function snapshot() {
        before = {};
        Object.keys(shown.fields).forEach(function (k) { before[k] = JSON.stringify(shown.fields[k]); });
    }

    // The board is drawn again from the host once the issue is saved.
    function save() {
        var changed = {};
        Object.keys(shown.fields).forEach(function (k) { if (JSON.stringify(shown.fields[k]) !== before[k]) changed[k] = shown.fields[k]; });
        snapshot();
        saved(fetch('/rest/api/2/issue/' + shown.key, {method: 'PUT', headers: {'Content-Type': 'application/json'}, body: JSON.stringify({fields: changed})}));
        renderDetail();
    }

    function renderDetail() {
        var view = document.getElementById('ghx-detail-view'), f = shown.fields;
        view.replaceChildren(document.getElementById('tpl-detail').content.cloneNode(true));
        view.querySelectorAll('[data-issuekey]').forEach(function (e) { e.setAttribute('data-issuekey', shown.key); });
        view.querySelectorAll('[data-field]').forEach(function (e) {
            var v = path(e.getAttribute('data-field')), out = e.querySelector('.v');
            if (choices[e.getAttribute('data-field')] != null) e.setAttribute('data-options', choices[e.getAttribute('data-field')]);
            if (!v && e.hasAttribute('data-placeholder')) out.innerHTML = '<em>' + e.getAttribute('data-placeholder') + '</em>';
            else out.textContent = label(e, v);
        });
        view.querySelector('.ghx-key').textContent = shown.key;
        view.querySelector('.ghx-project').textContent = f.project.name || f.project.key;
        view.querySelector('.ghx-parent-key').innerHTML = f.parent ? '<a href="/browse/' + f.parent.key + '">' + f.parent.key + '</a>' : '';
        view.querySelector('.ghx-flag').hidden = !f.flagged;
        view.querySelectorAll('[data-when]').forEach(function (e) {
            var when = e.getAttribute('data-when');
            e.parentNode.hidden = !f[when.replace('!', '')] !== (when[0] === '!');
        });
        list(view, '#issue_actions_container', (f.comment || {}).comments, function (c) {
            return '<div class="activity-comment" id="comment-' + c.id + '"><div class="action-body"></div><span class="aui-icon aui-iconfont-edit"></span><span class="aui-icon aui-iconfont-delete"></span></div>';
        }, function (e, c) { e.querySelector('.action-body').textContent = c.body; });
        list(view, '#file_attachments', f.attachment, function (a) {
            return '<li class="attachment-content" id="attachment-' + a.id + '" data-attachment-type="' + (/^image/.test(a.mimeType) ? 'image' : 'file')
                + '"><span class="attachment-title"></span> <span class="aui-icon aui-iconfont-delete"></span></li>';
        }, function (e, a) { e.querySelector('.attachment-title').textContent = a.filename; });
        list(view, '#linkingmodule dl', f.issuelinks, function (l) {
            return '<dd id="link-' + l.id + '"><span class="link-title"></span> <span class="delete-link"><a href="#">Delete</a></span></dd>';
        }, function (e, l) { var i = l.outwardIssue || l.inwardIssue; e.querySelector('.link-title').textContent = l.type.outward + ' ' + i.key + ' ' + i.fields.summary; });
        list(view, '#subtasks table', f.subtasks, function (t) {
            return '<tr class="js-subtask-issue" data-issue-key="' + t.key + '"><td>' + t.key + '</td><td class="ghx-summary"></td></tr>';
        }, function (e, t) { e.querySelector('.ghx-summary').textContent = t.fields.summary; });
        view.hidden = false;
        document.body.classList.add('ghx-detail-open');
    }

    function list(view, where, items, markup, fill) {
        var into = view.querySelector(where);
        (items || []).forEach(function (i) {
            into.insertAdjacentHTML('beforeend', markup(i));
            fill(into.lastElementChild, i);
        });
    }

    // Puts an inline edit form into the field; the input is named after the field's id.
    function edit(el) {
        var name = el.id.replace(/-val$/, ''), kind = el.getAttribute('data-kind'), v = path(el.getAttribute('data-field'));
        el.classList.replace('inactive', 'active');
        var input = kind === 'multi' ? '<div id="' + name + '-multi-select"><ul class="representation"></ul><textarea id="' + name + '-textarea"></textarea></div><div id="' + name + '-suggestions" class="ghx-suggestions" hidden></div>'
            : '<div id="js-' + name + '-ss-container"><' + (kind === 'textarea' ? 'textarea' : 'input type="text"') + ' class="text long-field" id="' + (el.getAttribute('data-input') || name) + '"></div>';
        el.insertAdjacentHTML('beforeend', '<form class="inline-edit-fields" id="' + name + '-form">' + input
            + '<span class="error" hidden></span><button class="aui-button submit">Save</button><button type="button" class="aui-button cancel">Cancel</button></form>');
        var field = el.querySelector('.long-field');
        if (field && !el.hasAttribute('data-options')) field.value = v == null ? '' : kind === 'date' ? day(v) : v;
        if (kind === 'multi') (v || []).forEach(function (i) { addItem(el, i.name); });
        (field || el.querySelector('textarea')).focus();
    }

    function addItem(el, text) {
        el.querySelector('.representation').insertAdjacentHTML('beforeend', '<li><span></span><em class="item-delete"></em></li>');
        el.querySelector('.representation li:last-child span').textContent = text;
    }

    function endEdit(el) {
        el.querySelector('form').remove();
        el.classList.replace('active', 'inactive');
    }

    var CHECKS = {
        required: [/\S/, 'You must specify a value for this field.'],
        number: [/^\s*(\d+(\.\d+)?)?\s*$/, 'The value must be a number.'],
        duration: [/^\s*(\d+[wdhm]\s*)*$/, 'The estimate is not a valid duration.'],
        date: [/^\s*((\d{1,2})\/(Jan|Feb|Mar|Apr|May|Jun|Jul|Aug|Sep|Oct|Nov|Dec)\/(\d\d))?\s*$/, 'You did not enter a valid date.']
    };

    function submitEdit(el) {
        var kind = el.getAttribute('data-kind'), name = el.getAttribute('data-field').split('.'), field = el.querySelector('.long-field'), v;
        var check = CHECKS[el.getAttribute('data-check')], error = el.querySelector('form .error');
        if (kind === 'multi') {
            v = Array.prototype.map.call(el.querySelectorAll('.representation li'), function (li) {
                var o = options(el).filter(function (o) { return o[1] === li.textContent; })[0];
                return o ? {id: o[0], name: o[1]} : {name: li.textContent};
            });
        } else if (el.hasAttribute('data-options') && field.value.trim()) {
            var o = options(el).filter(function (o) { return (o[1] || o[0]) === field.value.trim(); })[0];
            if (!o) check = [/^$/, 'Choose one of the suggestions.'];
            else v = kind === 'epic' ? o[0] : kind === 'sprint' ? [{id: +o[0], name: o[1]}] : {name: o[0], displayName: o[1] || o[0]};
        } else {
            v = field.value.trim() || null;
            var m = kind === 'date' && v && CHECKS.date[0].exec(v);
            if (m) v = '20' + m[4] + '-' + ('0' + (MONTHS.indexOf(m[3]) + 1)).slice(-2) + '-' + ('0' + m[2]).slice(-2);
            if (kind === 'number' && v) v = +v;
        }
        if (check && !check[0].test(field ? field.value : '')) {
            error.textContent = check[1];
            error.hidden = false;
            return;
        }
        var into = shown.fields;
        name.slice(0, -1).forEach(function (n) { into = into[n] = into[n] || {}; });
        into[name[name.length - 1]] = v;
        save();
    }

    // Suggestions of a select field (its data-options) in the page's one .ajs-layer, and of a
    // multi select in its own list.
    document.addEventListener('input', function (e) {
        var el = e.target.closest('[data-options]'), layer = document.getElementById('ghx-suggest');
        if (!el || !layer) return;
        var text = e.target.value.trim().toLowerCase(), multi = el.getAttribute('data-kind') === 'multi';
        var chosen = Array.prototype.map.call(el.querySelectorAll('.representation li'), function (li) { return li.textContent; });
        var found = options(el).map(function (o) { return o[1] || o[0]; }).filter(function (l) { return l.toLowerCase().indexOf(text) >= 0 && chosen.indexOf(l) < 0; });
        var into = multi ? el.querySelector('.ghx-suggestions') : layer;
        into.innerHTML = found.map(function (l, i) {
            return multi ? '<div class="aui-list-item' + (i ? '' : ' active') + '"></div>' : '<a class="aui-list-item-link" href="#"></a>';
        }).join('');
        found.forEach(function (l, i) { into.children[i].textContent = l; });
        into.hidden = !found.length;
        into.classList.toggle('active', found.length > 0);
        var r = e.target.getBoundingClientRect();
        if (!multi) layer.style.cssText = 'left:' + r.left + 'px;top:' + r.bottom + 'px';
        layer.input = e.target;
    });

    document.addEventListener('keydown', function (e) {
        var el = e.target.closest('.editable-field.active');
        if (!el) return;
        if (e.key === 'Escape') {
            endEdit(el);
        } else if (e.key === 'Enter' && e.target.tagName === 'TEXTAREA') {
            e.preventDefault();
            submitEdit(el);
        }
    });

    document.addEventListener('submit', function (e) {
        var el = e.target.closest('.editable-field');
        if (el) {
            e.preventDefault();
            submitEdit(el);
        }
        // Only the detail view's own dialogs (opened by showDialog) save the shown issue.
        var dialog = e.target.closest('.standin-dialog');
        if (!dialog || !dialog.hidden || !shown || !dialog.hasAttribute('data-id')) return;
        var f = shown.fields, id = dialog.getAttribute('data-id'), text = dialog.querySelector('textarea');
        var drop = function (items) { return items.filter(function (i) { return i.id !== id; }); };
        if (dialog.id === 'edit-comment') f.comment.comments.forEach(function (c) { if (c.id === id) c.body = text.value; });
        if (dialog.id === 'delete-comment-dialog') f.comment.comments = drop(f.comment.comments);
        if (dialog.id === 'delete-attachment-dialog') f.attachment = drop(f.attachment);
        if (dialog.id === 'delete-issue-link-dialog') f.issuelinks = drop(f.issuelinks);
        if (dialog.id === 'flag-and-add-comment-dialog') {
            flag(id === 'flag');
            comment(text.value);
        }
        save();
    });

    function comment(text) {
        var f = shown.fields;
        f.comment = f.comment || {comments: []};
        if (text.trim()) f.comment.comments.push({id: String(Date.now()), body: text});
    }

    function showDialog(id, target, text) {
        var dialog = document.getElementById(id), area = dialog.querySelector('textarea');
        dialog.setAttribute('data-id', target);
        if (area) area.value = text || '';
        dialog.hidden = false;
    }

    document.addEventListener('click', function (e) {
        var t = e.target, layer = document.getElementById('ghx-suggest'), f = shown && shown.fields;
        var issue = t.closest('.js-issue'), el = t.closest('.editable-field'), act = t.getAttribute('data-act');
        if (layer && t.closest('#ghx-suggest a')) {
            e.preventDefault();
            layer.input.value = t.textContent;
            layer.hidden = true;
            layer.classList.remove('active');
        } else if (t.closest('.ghx-suggestions .aui-list-item')) {
            var ms = t.closest('.editable-field');
            addItem(ms, t.textContent);
            ms.querySelector('textarea').value = '';
            t.parentNode.hidden = true;
        } else if (t.classList.contains('item-delete')) {
            t.parentNode.remove();
        } else if (issue && !e.shiftKey && !e.ctrlKey && !e.metaKey) {
            e.preventDefault();
            document.querySelectorAll('.js-issue.ghx-selected').forEach(function (i) { i.classList.remove('ghx-selected'); });
            issue.classList.add('ghx-selected');
            openDetail(issue.getAttribute('data-issue-key'));
        } else if (t.closest('.ghx-detail-nav-item a')) {
            e.preventDefault();
            var nav = document.getElementById('js-detail-nav-content');
            nav.classList.add('ghx-animated');
            nav.querySelector(t.closest('a').getAttribute('href')).scrollIntoView();
            setTimeout(function () { nav.classList.remove('ghx-animated'); }, 300);
        } else if (t.closest('.js-detailclose')) {
            e.preventDefault();
            closeDetail();
        } else if (el && el.classList.contains('inactive')) {
            edit(el);
        } else if (el && t.classList.contains('cancel')) {
            endEdit(el);
        } else if (act) {
            e.preventDefault();
            t.closest('.js-issueaction-container-cog').hidden = true;
            if (act === 'flag' || act === 'unflag') flag(act === 'flag');
            if (act === 'watch' || act === 'unwatch') f.watching = act === 'watch';
            if (act === 'unsprint') f.customfield_10000 = null;
            if (/comment$/.test(act)) showDialog('flag-and-add-comment-dialog', act.replace('comment', ''));
            else save();
        } else if (t.closest('#attachmentmodule_heading [id^=attachment-view-mode-]')) {
            e.preventDefault();
            document.getElementById('attachment-options').hidden = true;
            (document.getElementById('file_attachments') || document.getElementById('attachment_thumbnails')).id = t.id.slice(-4) === 'list' ? 'file_attachments' : 'attachment_thumbnails';
        } else if (t.id === 'footer-comment-button') {
            document.getElementById('issue-comment-add').hidden = false;
        } else if (t.id === 'issue-comment-add-submit') {
            e.preventDefault();
            comment(document.getElementById('comment').value);
            save();
            document.getElementById('issue-comment-add').hidden = true;
        } else if (t.classList.contains('aui-iconfont-edit') && t.closest('.activity-comment')) {
            showDialog('edit-comment', t.parentNode.id.slice(8), t.parentNode.querySelector('.action-body').textContent);
        } else if (t.classList.contains('aui-iconfont-delete') || t.closest('.delete-link')) {
            e.preventDefault();
            var item = t.closest('[id]');
            showDialog(item.id.split('-')[0] === 'comment' ? 'delete-comment-dialog' : item.id.split('-')[0] === 'link' ? 'delete-issue-link-dialog' : 'delete-attachment-dialog', item.id.split('-')[1]);
        }
    });

    function closeDetail() {
        document.getElementById('ghx-detail-view').hidden = true;
        document.body.classList.remove('ghx-detail-open');
    }

    document.addEventListener('keypress', function (e) {
        var selected = document.querySelector('.js-issue.ghx-selected'), view = document.getElementById('ghx-detail-view');
        if (e.key !== 't' || !view || /INPUT|TEXTAREA|SELECT/.test(e.target.tagName)) return;
        if (!view.hidden) closeDetail();
        else if (selected) openDetail(selected.getAttribute('data-issue-key'));
    });

    document.addEventListener('input', function (e) {
        if (e.target.id === 'comment') document.getElementById('issue-comment-add-submit').disabled = !e.target.value.trim();
    });

    // Work mode, reports and the sprint dialogs.
    var ALL_REPORTS = 'com.atlassian.jira.jira-projects-plugin:report-page';
    var dragged;
    var $ = document.querySelector.bind(document);

    function all(selector, root) {
        return Array.prototype.slice.call((root || document).querySelectorAll(selector));
    }

    function tpl(name) {
        return document.getElementById('tpl-' + name).content;
    }

    function fieldsOf(dialog) {
        var value = function (selector) { var e = dialog.querySelector(selector); return e ? e.value.trim() : undefined; };
        return {name: value('#ghx-sprint-name'), goal: value('#sprint-goal'), startDate: value('#ghx-sprint-start-date') || null, endDate: value('#ghx-sprint-end-date') || null};
    }

    // The board redraws: its pool gets a new render stamp.
    function stamp(root) {
        (root || document).querySelector('#js-pool-end').setAttribute('data-rendered', Date.now());
    }

    function formatDate(d) {
        var h = d.getHours() % 12 || 12, m = d.getMinutes();
        return ('0' + d.getDate()).slice(-2) + '/' + MONTHS[d.getMonth()] + '/' + String(d.getFullYear()).slice(-2) + ' ' + h + ':' + (m < 10 ? '0' : '') + m + ' ' + (d.getHours() < 12 ? 'AM' : 'PM');
    }

    function parseDate(text) {
        var m = /^(\d+)\/(\w+)\/(\d+) (\d+):(\d+) ([AP]M)$/.exec((text || '').trim());
        return m && new Date(2000 + +m[3], MONTHS.indexOf(m[2]), +m[1], m[4] % 12 + (m[6] === 'PM' ? 12 : 0), +m[5]);
    }

    // An unselected sprint filter takes every card out of the pool; an empty pool says why.
    function filter(root) {
        var noSprint = root.querySelector('.js-sprintfilter') && !root.querySelector('.js-sprintfilter.ghx-active'), cards = all('#ghx-pool .js-issue', root);
        var sprintless = view.sprintSupportEnabled && !data.work.sprintsData.sprints.length;
        cards.forEach(function (card) { card.hidden = noSprint; });
        root.querySelector('.ghx-no-active-sprint-message').hidden = cards.some(function (card) { return !card.hidden; }) || !sprintless && !noSprint && !data.active.length;
        stamp(root);
    }

    function columnOf(issue) {
        return data.work.columnsData.columns.filter(function (c) { return c.statusIds.indexOf(issue.statusId) >= 0; })[0];
    }

    // Work mode: the active sprints of a scrum board, the board's columns and its cards, in swimlanes by epic when the board has them.
    render.work = function (work) {
        var w = data.work, sprints = w.sprintsData.sprints, active = sprints[0], columns = w.columnsData.columns, lanes = {};
        var byEpic = data.config.swimlanesConfig.swimlaneStrategy === 'epic', epics = data.backlog.epicData ? data.backlog.epicData.epics : [];
        quickFilters(work);
        all('.ghx-no-active-sprint-content', work).forEach(function (c) { if ((c.getAttribute('data-when') === 'nosprint') !== (view.sprintSupportEnabled && !active)) c.remove(); });
        if (active) {
            work.querySelector('.subnavigator-title').textContent = active.name;
            work.querySelector('.ghx-sprint-meta').setAttribute('data-sprint-id', active.id);
            work.querySelector('.ghx-sprint-goal').textContent = active.goal || '';
            work.querySelector('.ghx-sprint-end').textContent = (active.endDate || '').split(' ')[0];
        } else all('.subnavigator-trigger, #ghx-controls-sprint, .ghx-sprint-meta, .js-complete-sprint', work).forEach(function (e) { e.remove(); });
        sprints.forEach(function (s) {
            var item = copy('sprint-item'), toggle = copy('sprint-filter');
            item.setAttribute('data-item-id', s.id);
            item.textContent = toggle.querySelector('.ghx-name').textContent = s.name;
            toggle.setAttribute('data-sprint-id', s.id);
            work.querySelector('#ghx-sprint-items').append(item);
            work.querySelector('#ghx-controls-sprint').append(toggle);
        });
        columns.forEach(function (c) {
            var header = copy('column-header');
            header.setAttribute('data-id', c.id);
            header.textContent = c.name;
            work.querySelector('#ghx-column-headers ul').append(header);
        });
        function lane(id, title) {
            if (lanes[id]) return lanes[id];
            var l = lanes[id] = copy('swimlane');
            l.setAttribute('swimlane-id', id);
            if (title) l.querySelector('.ghx-name').textContent = title; else l.querySelector('.ghx-swimlane-header').remove();
            columns.forEach(function (c) {
                var cell = copy('pool-column');
                cell.setAttribute('data-column-id', c.id);
                l.querySelector('.ghx-columns').append(cell);
            });
            return l;
        }
        w.orderData.issueIds.map(function (id) { return w.issuesData.issues.filter(function (i) { return i.id === id; })[0]; }).forEach(function (issue) {
            var column = issue && columnOf(issue), epic = issue && epics.filter(function (e) { return e.key === issue.epic; })[0];
            if (!column) return;
            var l = byEpic && epic ? lane(epic.id, issue.epicLabel) : lane(0, byEpic && 'Issues without epics');
            l.querySelector('[data-column-id="' + column.id + '"]').append(card('work-issue', issue));
        });
        Object.keys(lanes).sort(function (a, b) { return (a === '0') - (b === '0'); }).forEach(function (id) { work.querySelector('#ghx-pool').append(lanes[id]); });
        filter(work);
    };

    render.report = function (report) {
        if (!view.sprintSupportEnabled) all('[data-scrum]', report).forEach(function (e) { e.remove(); });
        var items = all('.subnavigator-item', report).slice(0, -1), list = report.querySelector('.reports ul');
        items.forEach(function (item) {
            var li = list.appendChild(Object.assign(document.createElement('li'), {className: 'reports__list__report', textContent: item.textContent}));
            li.setAttribute('data-report-key', item.getAttribute('data-item-id'));
        });
        chart(items[0].getAttribute('data-item-id'));
    };

    // The sprints a report shows: the active one first, then the closed ones, latest first.
    function reported() {
        return data.sprints.filter(function (s) { return s.state !== 'FUTURE'; }).sort(function (a, b) { return (b.state === 'ACTIVE') - (a.state === 'ACTIVE') || b.id - a.id; });
    }

    function row(name, cells) {
        var r = $('template[data-row="' + name + '"]').content.firstElementChild.cloneNode(true);
        all('td, span', r).forEach(function (c, i) { c.textContent = cells[i] == null ? '' : cells[i]; });
        return r;
    }

    function isoDay(d) {
        return d.getFullYear() + '-' + ('0' + (d.getMonth() + 1)).slice(-2) + '-' + ('0' + d.getDate()).slice(-2);
    }

    // Each chart's figures, computed from the board's data into the chart's template.
    var charts = {
        '': function (body) {
            var sprint = data.work.sprintsData.sprints[0], issues = data.work.issuesData.issues, columns = data.work.columnsData.columns;
            body.querySelector('.js-sprint-name').textContent = sprint ? sprint.name : view.name;
            body.querySelector('.js-issues').textContent = issues.length;
            body.querySelector('.js-in-progress').textContent = issues.filter(function (i) {
                var c = columns.indexOf(columnOf(i));
                return c > 0 && c < columns.length - 1;
            }).length;
        },
        // The time frame ends with the latest sprint's end (or today) and starts with the first sprint; the middle columns are the default.
        controlChart: function (body) {
            var dated = data.sprints.filter(function (s) { return s.startDate; }), last = dated[dated.length - 1], link = body.querySelector('#js-chart-timeframe');
            var to = last && parseDate(last.endDate) || new Date(), columns = data.work.columnsData.columns;
            link.setAttribute('data-start', isoDay(dated.length ? parseDate(dated[0].startDate) : to));
            link.textContent = isoDay(new Date(+to - 14 * 864e5)) + ' to ' + isoDay(to) + ' (Past 2 Weeks)';
            columns.forEach(function (c, i) {
                var item = body.querySelector('#js-options-refine-columns-select-suggestions').appendChild(row('columns', [c.name]));
                item.querySelector('input').defaultChecked = i > 0 && i < columns.length - 1;
            });
            data.config.quickFilterConfig.quickFilters.forEach(function (f) { body.querySelector('.js-filter-options').append(row('filters', [f.name]), ' '); });
            refined(body.querySelector('#ghx-controlchart-viewing-options'));
        },
        // The release burndown of the board's first unreleased version: its issues, their estimates and how many points are done.
        releaseBurndown: function (body) {
            var version = versions()[0], points = function (i) { var p = i.fields.customfield_10006; return p == null || p === '' ? null : +p; };
            var done = data.work.columnsData.columns.slice(-1)[0].statusIds;
            return (version ? json('/rest/api/2/search?jql=' + encodeURIComponent('fixVersion = ' + version.id)) : Promise.resolve({issues: []})).then(function (found) {
                var issues = found.issues.filter(function (i) { return !i.fields.parent; }), unestimated = issues.filter(function (i) { return points(i) == null; }).length;
                var sum = function (list) { return list.reduce(function (n, i) { return n + (points(i) || 0); }, 0); };
                body.querySelector('.js-version-name').textContent = version ? version.name : '';
                body.querySelector('.ghx-unestimated-issues').setAttribute('data-tooltip', 'Unestimated issues (' + unestimated + ' of ' + issues.length + ')');
                body.querySelector('.ghx-unestimated-issues dt').textContent = (issues.length ? Math.round(100 * unestimated / issues.length) : 0) + '%';
                body.querySelector('.ghx-completed-overview dt').textContent = sum(issues.filter(function (i) { return done.indexOf(i.fields.status.id) >= 0; })) + ' of ' + sum(issues);
                issues.forEach(function (i) { body.querySelector('tbody').append(row('releaseBurndown', [i.key, i.fields.summary, points(i)])); });
            });
        }
    };

    // The chosen columns of the control chart, as its refinement reads.
    function refined(options) {
        options.querySelector('.ghx-refinement-wrap').textContent = all('.check-list-item input:checked', options).map(function (i) { return i.parentNode.textContent.trim(); }).join(', ');
    }

    // Shows a report: a chart by its key, or the list of all reports.
    function chart(key) {
        var item = $('.subnavigator-item[data-item-id="' + key + '"]'), own = $('#ghx-report template[data-chart="' + key + '"]');
        var body = (own || $('#ghx-report template[data-chart=""]')).content.cloneNode(true), fill = own ? charts[key] : charts[''];
        $('#ghx-report .reports').hidden = key !== ALL_REPORTS;
        $('#ghx-chart-group').hidden = key === ALL_REPORTS;
        $('#ghx-report .subnavigator-title').textContent = $('#ghx-chart-title h2').textContent = item.textContent;
        return Promise.resolve(fill && fill(body)).then(function () {
            $('#ghx-chart-body').replaceChildren(body);
            if ($('#ghx-items-trigger')) showSprint((reported()[0] || {}).id);
        });
    }

    // The sprint report shows a sprint (none on a board without one); only a closed one has its actions.
    function showSprint(id) {
        var sprint = known(id), goal = $('#ghx-sprint-report-meta .ghx-sprint-goal');
        $('#ghx-items-trigger').setAttribute('data-item-id', id || '');
        $('#ghx-items-trigger').textContent = sprint.name || '';
        all('#sprint-actions-trigger, #sprint-actions').forEach(function (e) { e.remove(); });
        if (sprint.state === 'CLOSED') $('#ghx-chart-selector').appendChild($('#ghx-chart-selector template').content.cloneNode(true));
        goal.textContent = sprint.goal || '';
        goal.hidden = !goal.textContent;
    }

    // After a sprint change from the report: the board read again, the sprint report of a sprint.
    function sprintReport(id) {
        return load().then(function () {
            mode('report');
            return chart('sprintRetrospective');
        }).then(function () { showSprint(id); });
    }

    // The time frame label reads "from to to (period)"; a period counts back from the end date.
    function timeFrame(dialog) {
        var link = $('#js-chart-timeframe'), button = dialog.querySelector('.js-timeframe-button.active');
        var to = link.textContent.split(' ')[2], days = +button.getAttribute('data-timeframe-id');
        var from = days > 0 ? new Date(Date.parse(to) - days * 864e5).toISOString().slice(0, 10) : days ? link.textContent.split(' ')[0] : link.getAttribute('data-start');
        link.textContent = from + ' to ' + to + ' (' + button.textContent + ')';
    }

    // Create and duration: the end date follows the start date by the chosen number of weeks.
    function sprintEnd(form) {
        var start = parseDate(form.querySelector('#ghx-sprint-start-date').value), weeks = +form.querySelector('#ghx-sprint-duration').value;
        if (start && weeks) form.querySelector('#ghx-sprint-end-date').value = formatDate(new Date(+start + weeks * 7 * 864e5));
    }

    // The sprint a dialog is opened for: the plan's sprint around its trigger, else the sprint the work mode or the sprint report shows.
    function sprintOf(trigger) {
        var plan = trigger.closest('.js-sprint-container'), meta = $('.ghx-sprint-meta[data-sprint-id]'), report = $('#ghx-items-trigger');
        return known(plan ? plan.getAttribute('data-sprint-id') : meta ? meta.getAttribute('data-sprint-id') : report && report.getAttribute('data-item-id'));
    }

    // The assigned work of the board's open sprints: per assignee the issues, their story points and remaining estimates.
    function assignedWork(dialog) {
        var open = data.sprints.filter(function (s) { return s.state !== 'CLOSED'; });
        var minutes = function (text) { return (text || '').split(' ').reduce(function (n, part) { return n + (parseInt(part, 10) || 0) * ({w: 2400, d: 480, h: 60, m: 1}[part.slice(-1)] || 0); }, 0); };
        var duration = function (n) { return [[480, 'd'], [60, 'h'], [1, 'm']].map(function (u) { var v = Math.floor(n / u[0]); n %= u[0]; return v ? v + u[1] : ''; }).filter(String).join(' ') || '0m'; };
        return Promise.all([json('/rest/api/2/user/search?username=')].concat(open.map(function (s) { return json('/rest/api/2/search?jql=' + encodeURIComponent('sprint = ' + s.id)); }))).then(function (found) {
            var people = {}, total = [0, 0, 0], names = {};
            found.shift().forEach(function (user) { names[user.name] = user.displayName; });
            [].concat.apply([], found.map(function (f) { return f ? f.issues : []; })).forEach(function (i) {
                var who = i.fields.assignee ? names[i.fields.assignee.name] || i.fields.assignee.name : 'Unassigned', p = people[who] = people[who] || [0, 0, 0];
                [1, i.fields.customfield_10006 || 0, minutes((i.fields.timetracking || {}).remainingEstimate)].forEach(function (v, n) { p[n] += v; total[n] += v; });
            });
            Object.keys(people).forEach(function (who) {
                dialog.querySelector('tbody').append(row('assigned', [who, people[who][0], people[who][1], duration(people[who][2])]));
            });
            all('tfoot td', dialog).slice(1).forEach(function (c, n) { c.textContent = n === 2 ? duration(total[n]) : total[n]; });
        });
    }

    // Opens a copy of a dialog template, filled for the sprint of its trigger (a new sprint gets the host's next name).
    function openDialog(id, trigger) {
        all('.js-dialog-copy').forEach(function (d) { d.remove(); });
        var dialog = copy(id), sprint = sprintOf(trigger), now = new Date(), starting = id === 'ghx-dialog-start-sprint';
        var set = function (selector, value) { var e = dialog.querySelector(selector); if (e) e.value = value || ''; };
        var text = function (selector, value) { all(selector, dialog).forEach(function (e) { e.textContent = value; }); };
        if (id === 'ghx-dialog-add-sprint') sprint = {name: view.name.split(' ')[0] + ' Sprint ' + (data.sprints.length + 1)};
        dialog.classList.add('js-dialog-copy');
        if (sprint.id) dialog.setAttribute('data-sprint-id', sprint.id);
        text('.js-sprint-name', sprint.name);
        set('#ghx-sprint-name', sprint.name);
        set('#sprint-name', sprint.name);
        set('#sprint-goal', sprint.goal);
        set('#ghx-sprint-start-date', starting ? formatDate(now) : sprint.startDate);
        set('#ghx-sprint-end-date', starting ? formatDate(new Date(+now + 14 * 864e5)) : sprint.endDate);
        if (id === 'ghx-dialog-complete-sprint') json(G + 'sprint/' + sprint.id + '/complete?rapidViewId=' + board).then(function (m) {
            var layer = dialog.querySelector('.ajs-layer');
            text('.js-incomplete', m.incompleteIssues);
            dialog.querySelector('#ghx-sprint-select-form').hidden = !m.incompleteIssues;
            m.incompleteIssueDestinations.forEach(function (d) {
                var link = layer.firstElementChild.cloneNode(true);
                link.textContent = d.name;
                link.setAttribute('data-sprint-id', d.id);
                layer.append(' ', link);
            });
        });
        if (id === 'ghx-dialog-reopen-sprint') json(G + 'sprint/' + sprint.id + '/reopen?rapidViewId=' + board).then(function (m) {
            text('.issue-moved-back', (m.issuesMovedBack === 1 ? '1 issue' : m.issuesMovedBack + ' issues') + " will be moved back to the sprint you're reopening.");
        });
        if (id === 'assigned-work-dialog') assignedWork(dialog);
        document.body.appendChild(dialog);
    }

    // What a dialog's button does once its form is valid (the dialog is then closed): the host saves the change, the page shows it.
    var act = {
        // The sprint's open issues go to the chosen sprint or the backlog; the page then shows the sprint's report.
        completeSprint: function (d) {
            var id = d.getAttribute('data-sprint-id'), to = d.querySelector('#ghx-sprint-select-form input').value;
            var target = data.sprints.filter(function (s) { return s.state === 'FUTURE' && s.name === to; })[0];
            send('PUT', G + 'sprint/' + id + '/complete?rapidViewId=' + board, {sprintId: +id, rapidViewId: +board, incompleteIssuesDestination: target ? target.id : null})
                .then(function () { return sprintReport(id); })
                .then(function () { message('success', 'Sprint successfully completed'); });
        },
        startSprint: function (d) {
            var id = d.getAttribute('data-sprint-id'), fields = fieldsOf(d), name = fields.name = d.querySelector('.js-sprint-name').textContent;
            send('PUT', G + 'sprint/' + id + '/start', Object.assign({rapidViewId: +board, sprintId: +id}, fields))
                .then(function () { return reload('work'); })
                .then(function () { message('success', 'Sprint ' + name + ' has successfully been started'); });
        },
        reopenSprint: function (d) {
            var id = d.getAttribute('data-sprint-id');
            send('PUT', G + 'sprint/' + id + '/reopen?rapidViewId=' + board, {sprintId: +id, rapidViewId: +board}).then(function () { reload('work'); });
        },
        editSprint: function (d) {
            var id = d.getAttribute('data-sprint-id'), sprint = known(id);
            send('PUT', G + 'sprint/' + id, {name: d.querySelector('#sprint-name').value.trim(), goal: d.querySelector('#sprint-goal').value.trim(),
                startDate: sprint.startDate, endDate: sprint.endDate}).then(function () { sprintReport(id); });
        },
        deleteClosedSprint: function (d) {
            send('DELETE', G + 'sprint/' + d.getAttribute('data-sprint-id') + '?rapidViewId=' + board).then(load).then(function () { sprintReport((reported()[0] || {}).id); });
        },
        createSprint: function (d) {
            var fields = fieldsOf(d);
            saved(send('POST', G + 'sprint/' + board).then(function (sprint) { return send('PUT', G + 'sprint/' + sprint.id, fields); }));
        },
        editActiveSprint: function (d) {
            saved(send('PUT', G + 'sprint/' + d.getAttribute('data-sprint-id'), fieldsOf(d)));
        },
        // A deleted sprint's issues go back to the backlog.
        deleteSprint: function (d) {
            saved(send('DELETE', G + 'sprint/' + d.getAttribute('data-sprint-id') + '?rapidViewId=' + board)).then(function () { trace('gh.sprint.deleted'); });
        }
    };

    document.addEventListener('submit', function (e) {
        var dialog = e.target.closest('.standin-dialog'), name = e.submitter && e.submitter.getAttribute('data-action');
        if (dialog && dialog.hidden && act[name]) {
            act[name](dialog);
            dialog.remove();
        }
    });

    document.addEventListener('keydown', function (e) {
        if (e.key !== 'Enter') return;
        if (e.target.matches('[data-date]')) {
            e.preventDefault();
            sprintEnd(e.target.form);
        }
        if (e.target.id === 'ghx-chart-picker-field') {
            var sprint = reported().filter(function (s) { return s.name === e.target.value; })[0];
            if (sprint) showSprint(sprint.id);
            e.target.parentNode.hidden = true;
        }
    });

    document.addEventListener('change', function (e) {
        if (e.target.id === 'ghx-sprint-duration') sprintEnd(e.target.form);
        var options = e.target.closest('#ghx-controlchart-viewing-options');
        if (options) {
            refined(options);
            options.querySelector('.js-reset-btn').setAttribute('aria-disabled', 'false');
        }
    });

    document.addEventListener('click', function (e) {
        var t = e.target, card = t.closest('#ghx-pool .js-issue'), date = t.closest('.standin-dialog [id$="_trigger_c"]');
        var multi = e.shiftKey || e.ctrlKey, button = t.closest('.js-save-button, .js-cancel-button');
        var opener = t.closest('[data-dialog], .js-assigned-work-dialog-trigger, .js-sprint-start:not(.disabled)');
        var dialog = opener && (opener.getAttribute('data-dialog') || {'Assigned work': 'assigned-work-dialog', 'Start sprint': 'ghx-dialog-start-sprint'}[opener.textContent]);
        if (t.closest('a[href="#"], .js-issue')) e.preventDefault();
        if (card) {
            if (!multi) all('#ghx-pool .ghx-selected').forEach(function (s) { s.classList.remove('ghx-selected'); });
            card.classList.toggle('ghx-selected', multi ? undefined : true);
        } else if (t.closest('.ghx-swimlane .js-expander')) {
            t.closest('.ghx-swimlane').classList.toggle('ghx-closed');
        } else if (t.closest('.js-quickfilters .js-quickfilter-button')) {
            t.closest('.js-quickfilter-button').classList.toggle('ghx-active');
            reload();
        } else if (t.closest('.js-toggle-sprint')) {
            t.closest('.js-sprintfilter').classList.toggle('ghx-active');
            filter(document);
        } else if (t.closest('.js-clear-filters')) {
            all('.js-quickfilter-button').forEach(function (b) { b.classList.remove('ghx-active'); });
            reload();
        } else if (t.closest('.subnavigator-item')) {
            t.closest('.subnavigator-item').parentNode.hidden = true;
            if ($('#ghx-report')) chart(t.closest('.subnavigator-item').getAttribute('data-item-id')); else stamp();
        } else if (dialog) {
            if (opener.closest('.aui-dropdown2')) opener.closest('.aui-dropdown2').hidden = true;
            openDialog(dialog, opener);
        } else if (t.closest('#ghx-items-trigger')) {
            $('.js-sprint-picker').hidden = false;
            $('#ghx-chart-picker-field').focus();
        } else if (t.closest('.js-timeframe-button')) {
            all('.js-timeframe-button').forEach(function (b) { b.classList.toggle('active', b === t); });
        } else if (button) {
            if (button.classList.contains('js-save-button') && button.parentNode.id === 'inline-dialog-chartTimeFramesInlineDialog') timeFrame(button.parentNode);
            if (button.classList.contains('js-save-button') && button.parentNode.id === 'inline-dialog-chartFiltersInlineDialog') {
                var changed = all('input', button.parentNode).some(function (i) { return i.checked !== i.defaultChecked; }), link = $('#js-chart-filter');
                link.querySelectorAll('.aui-iconfont-info').forEach(function (i) { i.remove(); });
                if (changed) link.appendChild(Object.assign(document.createElement('span'), {className: 'aui-icon aui-iconfont-info'}));
            }
            button.parentNode.hidden = true;
        } else if (t.closest('.js-reset-btn')) {
            all('#ghx-controlchart-viewing-options input').forEach(function (i) { i.checked = i.defaultChecked; });
            refined($('#ghx-controlchart-viewing-options'));
            t.setAttribute('aria-disabled', 'true');
        } else if (t.closest('.ajs-layer .aui-list-item-link')) {
            t.closest('.ajs-layer').parentNode.querySelector('input').value = t.textContent;
            t.closest('.ajs-layer').classList.remove('active');
        } else if (date) {
            var input = document.getElementById(date.id.slice(0, -'_trigger_c'.length));
            calendar(input.value, function (picked) { input.value = picked; });
        }
    });

    // A picker's suggestions show the options that hold the typed text.
    document.addEventListener('input', function (e) {
        var layer = e.target.parentNode.querySelector('.ajs-layer');
        if (!layer) return;
        layer.classList.add('active');
        all('.aui-list-item-link', layer).forEach(function (a) { a.hidden = a.textContent.toLowerCase().indexOf(e.target.value.toLowerCase()) < 0; });
    });

    // Dragging a card shows the drop zones; dropping it on another column of its swimlane moves it there on the host.
    document.addEventListener('mousedown', function (e) {
        dragged = e.target.closest('#ghx-pool .js-issue');
        document.body.classList.toggle('ghx-dragging', !!dragged);
    });

    document.addEventListener('mouseup', function (e) {
        var at = document.elementFromPoint(e.clientX, e.clientY), column = at && at.closest('#ghx-pool .ghx-column');
        document.body.classList.remove('ghx-dragging');
        if (dragged && column && column !== dragged.parentNode && column.parentNode === dragged.parentNode.parentNode) {
            column.appendChild(dragged);
            saved(send('PUT', G + 'xboard/transitionAndRank', {rapidViewId: +board, issueKeys: [key(dragged)], targetColumn: +column.getAttribute('data-column-id'), calculateNewIssuesOrder: false}));
        }
        dragged = null;
    });

})();


// The issue tracker's own pages (view issue, issue search, bulk edit), its dialogs, flags and pickers: an
// input with data-choices offers the options holding the typed text in the page's .ajs-layer, picked by a
// click, or by arrow down and enter.
(function () {
    var params = new URLSearchParams(location.search);
    var issueKey = (location.pathname.match(/^\/browse\/([A-Z][A-Z0-9_]*-\d+)$/) || [])[1];
    var projectKey = (location.pathname.match(/^\/(?:browse|projects)\/([A-Z][A-Z0-9_]*)(?:\/summary)?$/) || [])[1];
    var layer, picking;

    function esc(text) {
        return String(text).replace(/&/g, '&amp;').replace(/"/g, '&quot;').replace(/</g, '&lt;');
    }

    function cell(parent, tag, text) {
        var c = parent.appendChild(document.createElement(tag));
        c.textContent = text;
        return c;
    }

    function name(named) {
        return named ? named.name : '';
    }

    function text(id, value) {
        document.getElementById(id).textContent = value;
    }

    function api(path, method, body) {
        return fetch(path, method ? {method: method, headers: {'Content-Type': 'application/json'}, body: JSON.stringify(body)} : undefined).then(function (r) {
            return r.status === 204 ? null : r.json().then(function (json) { return r.ok ? json : Promise.reject(json); });
        });
    }

    function searchIssues(jql) {
        return api('/rest/api/2/search?jql=' + encodeURIComponent(jql)).then(function (found) { return found.issues; });
    }

    function saveIssue(issue) {
        return api('/rest/api/2/issue/' + issue.key, 'PUT', issue);
    }

    function withIssue(key, then) {
        return api('/rest/api/2/issue/' + key).then(then);
    }

    // Shows a page's changed issue again: the view issue page anew, or the issue's cards on a board.
    function refresh(issue) {
        if (issueKey) return viewIssue();
        document.querySelectorAll('.js-issue[data-issue-key="' + issue.key + '"] .ghx-summary').forEach(function (s) {
            s.textContent = s.title = issue.fields.summary;
        });
    }

    // The newest flag replaces the ones shown before.
    function flag(type, html) {
        var box = document.getElementById('aui-flag-container')
                || document.body.appendChild(Object.assign(document.createElement('div'), {id: 'aui-flag-container'}));
        box.innerHTML = '<div class="aui-message aui-message-' + type + '">' + html + ' <span class="aui-close-button">x</span></div>';
    }

    function field(id, label, required, value) {
        return '<div><label for="' + id + '">' + label + '</label> <input id="' + id + '" style="width: 30em" autocomplete="off" value="' + esc(value || '') + '"'
                + (required ? ' data-required="' + required + '"' : '') + '> <span class="error" hidden></span></div>';
    }

    function closeDialog() {
        document.querySelectorAll('.aui-dialog').forEach(function (d) {
            d.blanket.remove();
            d.remove();
        });
    }

    // A modal dialog around a form. A field marked data-required that is left empty shows its message;
    // otherwise the submit callback runs, and the dialog closes unless the callback's result says to stay.
    function dialog(id, title, html, submit) {
        closeDialog();
        // First in the body: its fields come before any hidden field of the same id on the page.
        var d = document.body.insertBefore(Object.assign(document.createElement('div'), {id: id, className: 'aui-dialog aui-dialog-open'}), document.body.firstChild);
        d.blanket = document.body.insertBefore(Object.assign(document.createElement('div'), {className: 'aui-blanket'}), d);
        d.blanket.style.cssText = 'position: fixed; inset: 0; background: rgba(0, 0, 0, 0.3); z-index: 2';
        d.style.cssText = 'position: fixed; top: 10%; left: 25%; background: #fff; padding: 1em; z-index: 3';
        d.innerHTML = '<h2>' + title + '</h2><form>' + html + '</form>';
        d.querySelector('form').addEventListener('submit', function (e) {
            e.preventDefault();
            var empty = 0;
            e.target.querySelectorAll('[data-required]:enabled').forEach(function (f) {
                var error = f.parentNode.querySelector('.error');
                error.textContent = f.getAttribute('data-required');
                error.hidden = f.value.trim() !== '';
                if (!error.hidden) empty++;
            });
            if (!empty) Promise.resolve(submit && submit(e.target)).then(function (stay) { if (!stay) closeDialog(); });
        });
        return d;
    }

    // Creates an issue of the given fields plus the dialog's; "create another" keeps the dialog open. It offers
    // the project's issue types (its sub-task types for a sub-task) and the host's users.
    function createDialog(id, fields, type, created) {
        var d = dialog(id, 'Create issue', '<div id="issuetype-single-select"><label>Issue Type</label> <input autocomplete="off" value="' + type
                + '" data-choices=""></div>' + field('summary', 'Summary', 'You must specify a summary of the issue.')
                + '<div class="epic-name">' + field('customfield_10004', 'Epic Name', 'Epic Name is required.') + '</div>'
                + '<div id="assignee-single-select"><label>Assignee</label> <input autocomplete="off" data-choices="Unassigned"></div>'
                + '<label><input type="checkbox" id="qf-create-another"> Create another</label> <button id="create-issue-submit">Create</button> '
                + '<a href="#" class="cancel">Cancel</a>', function (form) {
            var kind = form.querySelector('#issuetype-single-select input').value;
            var assignee = form.querySelector('#assignee-single-select input').value;
            fields.issuetype = {name: kind};
            fields.summary = form.querySelector('#summary').value;
            fields.status = {id: '10000', name: 'To Do'};
            fields.assignee = assignee && assignee !== 'Unassigned' ? {name: assignee} : null;
            fields.customfield_10004 = kind === 'Epic' ? form.querySelector('#customfield_10004').value : undefined;
            return api('/rest/api/2/issue', 'POST', {fields: fields}).then(function (issue) {
                created(issue);
                form.querySelector('#summary').value = '';
                return form.querySelector('#qf-create-another').checked;
            });
        });
        var kind = d.querySelector('#issuetype-single-select');
        kind.hidden = !!fields.parent;
        var epicName = d.querySelector('.epic-name');
        (kind.onchange = function () {
            epicName.hidden = kind.querySelector('input').value !== 'Epic';
            epicName.querySelector('input').disabled = epicName.hidden;
        })();
        api('/rest/api/2/project/' + fields.project.key).then(function (project) {
            var types = project.issueTypes.filter(function (t) { return t.subtask === !!fields.parent; }).map(name), input = kind.querySelector('input');
            input.setAttribute('data-choices', types.join(','));
            if (types.indexOf(input.value) < 0) input.value = types[0] || '';
            kind.onchange();
        });
        users(d.querySelector('#assignee-single-select input'), ['Unassigned']);
        return d;
    }

    // A user picker offers the host's users (by name) once the host answers.
    function users(input, first) {
        api('/rest/api/2/user/search?username=').then(function (found) { input.setAttribute('data-choices', first.concat(found.map(name)).join(',')); });
    }

    function editDialog(issue) {
        dialog('edit-issue-dialog', 'Edit issue', field('summary', 'Summary', 'You must specify a summary of the issue.', issue.fields.summary)
                + '<div class="buttons"><button id="edit-issue-submit">Update</button> <a href="#" class="cancel">Cancel</a></div>', function (form) {
            issue.fields.summary = form.querySelector('#summary').value;
            return saveIssue(issue).then(function () { refresh(issue); });
        });
    }

    // A transition of the host's workflow.
    function transitionDialog(transition, issue) {
        dialog('workflow-transition-' + transition.id + '-dialog', transition.name, '<button id="issue-workflow-transition-submit">' + transition.name
                + '</button> <a href="#" id="issue-workflow-transition-cancel" class="cancel">Cancel</a>', function () {
            return api('/rest/api/2/issue/' + issue.key + '/transitions', 'POST', {transition: {id: transition.id}}).then(function () { refresh(issue); });
        });
    }

    // The layer follows the input it offers options for.
    function suggest(input) {
        picking = input;
        layer = layer || Object.assign(document.createElement('div'), {className: 'ajs-layer'});
        input.after(layer);
        var typed = input.value.toLowerCase();
        layer.replaceChildren();
        input.getAttribute('data-choices').split(',').filter(function (o) { return o && o.toLowerCase().indexOf(typed) >= 0; }).forEach(function (o) {
            cell(layer, 'a', o).className = 'aui-list-item-link';
        });
        if (!layer.children.length) cell(layer, 'span', 'No Matches');
        layer.classList.add('active');
        layer.hidden = false;
    }

    function closeLayer() {
        layer.classList.remove('active');
        layer.hidden = true;
    }

    function pick(link) {
        picking.value = link.textContent;
        closeLayer();
        picking.dispatchEvent(new Event('change', {bubbles: true}));
    }

    document.addEventListener('input', function (e) {
        if (e.target.hasAttribute('data-choices')) suggest(e.target);
    });

    document.addEventListener('keydown', function (e) {
        if (!e.target.hasAttribute('data-choices')) return;
        var open = layer && layer.classList.contains('active') && picking === e.target;
        var links = open ? [].slice.call(layer.querySelectorAll('a')) : [];
        var at = links.indexOf(open && layer.querySelector('a.active'));
        if (e.key === 'ArrowDown') {
            if (!open) return suggest(e.target);
            if (at >= 0) links[at].classList.remove('active');
            if (links.length) links[(at + 1) % links.length].classList.add('active');
        } else if (e.key === 'Enter' && at >= 0) {
            e.preventDefault();
            pick(links[at]);
        }
    });

    var clicks = {
        'create_link': function () { createOnBoard(); },
        'project_template_create_link': projectDialog,
        'create-subtask': function () {
            withIssue(issueKey, function (issue) {
                createDialog('create-subtask-dialog', {project: {key: issue.fields.project.key}, parent: {key: issueKey}}, 'Sub-task', refresh);
            });
        },
        'gh-create-issue-in-epic-lnk': function () {
            createDialog('create-issue-dialog', {project: {key: issueKey.split('-')[0]}, customfield_10002: issueKey}, 'Story', refresh);
        },
        'action_id_2': function () {
            withIssue(issueKey, function (issue) { transitionDialog({id: '31', name: 'Close Issue'}, issue); });
        },
        'view-on-board': function (e, link) {
            if (link.boards.length === 1) return;
            e.preventDefault();
            dialog('gh-rapidboard-dialog', 'Go to board', '<div class="ghx-content-container">' + (link.boards.length ? link.boards.map(function (board) {
                return '<a class="js-select-rapidboard" href="/secure/GHLocateIssueOnBoard.jspa?rapidViewId=' + board.id + '&selectedIssue=' + issueKey + '">' + esc(board.name) + '</a>';
            }).join('<br>') : '<div class="aui-message aui-message-warning">This issue is not on any board you can see.</div>') + '</div>');
        }
    };

    document.addEventListener('click', function (e) {
        var t = e.target;
        if (layer && layer.contains(t) && t.tagName === 'A') pick(t);
        else if (layer && t !== picking) closeLayer();
        if (t.closest('.aui-dialog .cancel')) {
            e.preventDefault();
            closeDialog();
        }
        if (t.closest('.aui-close-button')) t.closest('.aui-message').remove();
        if (t.closest('[id$=_drop] a')) t.closest('[id$=_drop]').hidden = true;
        var picker = t.closest('[data-picker]');
        if (picker && !picker.querySelector('form')) inlineEdit(picker);
        if (t.closest('.inline-edit-fields .cancel')) viewIssue();
        if (t.closest('.js-view-action-create')) (document.getElementById('ghx-rabid') ? presetDialog : wizard)();
        var handler = t.closest('[id]') && clicks[t.closest('[id]').id];
        if (handler) {
            if (t.closest('[id]').getAttribute('href') === '#') e.preventDefault();
            handler(e, t.closest('[id]'));
        }
    });

    // The board's issue dialogs, opened by a shortcut or the operations (dot) dialog for its selected issue.
    function assignDialog(issue) {
        dialog('assign-dialog', 'Assign', '<div id="assignee-container"><label>Assignee</label> <input autocomplete="off" value="'
                + esc(issue.fields.assignee ? issue.fields.assignee.name : '') + '" data-choices=""></div>'
                + '<button id="assign-issue-submit">Assign</button> <a href="#" id="assign-issue-cancel" class="cancel">Cancel</a>', function (form) {
            var assignee = form.querySelector('input').value;
            issue.fields.assignee = assignee ? {name: assignee} : null;
            return saveIssue(issue).then(function () { flag('success', issue.key + ' has been assigned.'); });
        });
        users(document.querySelector('#assignee-container input'), []);
    }

    function commentDialog(issue) {
        dialog('comment-add-dialog', 'Comment', '<div><textarea id="comment" data-required="Comment body can not be empty!"></textarea> <span class="error" hidden></span></div>'
                + '<button id="comment-add-submit">Comment</button> <a href="#" id="comment-add-cancel" class="cancel">Cancel</a>', function (form) {
            issue.fields.comment = issue.fields.comment || {comments: []};
            issue.fields.comment.comments.push({id: String(Date.now()), body: form.querySelector('#comment').value});
            return saveIssue(issue).then(function () { flag('success', 'Your comment has been added to ' + issue.key + '.'); });
        });
    }

    function labelsDialog(issue) {
        dialog('edit-labels-dialog', 'Labels', '<input id="labels-textarea" autocomplete="off" value="' + esc((issue.fields.labels || []).join(' '))
                + '"> <button id="edit-labels-submit">Update</button> <a href="#" class="cancel">Cancel</a>', function (form) {
            issue.fields.labels = form.querySelector('input').value.split(/\s+/).filter(Boolean);
            return saveIssue(issue);
        });
    }

    function deleteDialog(issue) {
        dialog('delete-issue-dialog', 'Delete issue ' + issue.key, '<button id="delete-issue-submit">Delete</button> <a href="#" id="delete-issue-cancel" class="cancel">Cancel</a>', function () {
            return api('/rest/api/2/issue/' + issue.key, 'DELETE').then(function () {
                document.querySelectorAll('.js-issue[data-issue-key="' + issue.key + '"]').forEach(function (card) { card.remove(); });
                flag('success', issue.key + ' has been deleted.');
            });
        });
    }

    // The board's project is the first its filter names; a new issue's flag offers to add it to the active sprint.
    function createOnBoard(parent) {
        var board = params.get('rapidView') || '1';
        var sprint = api('/rest/greenhopper/1.0/sprintquery/' + board).then(function (query) {
            return query.sprints.filter(function (s) { return s.state === 'ACTIVE'; })[0];
        }, function () { return null; });
        api('/rest/greenhopper/1.0/rapidviewconfig/editmodel?rapidViewId=' + board).then(function (model) {
            var project = parent ? parent.fields.project.key : model.filterConfig.query.match(/project\s*(?:=|in\s*\()\s*(\w+)/i)[1];
            createDialog('create-issue-dialog', parent ? {project: {key: project}, parent: {key: parent.key}} : {project: {key: project}}, 'Story', function (issue) {
                sprint.then(function (active) {
                    flag('success', '<a class="js-issue-link" href="/browse/' + issue.key + '">' + issue.key + '</a> has been created.'
                            + (active && !parent ? ' <a class="js-add-new-issue-to-sprint" href="#">Add to ' + esc(active.name) + '</a>' : ''));
                    var add = document.querySelector('.js-add-new-issue-to-sprint');
                    if (add) add.onclick = function (e) {
                        e.preventDefault();
                        withIssue(issue.key, function (added) {
                            added.fields.customfield_10000 = [{id: active.id, name: active.name}];
                            return saveIssue(added).then(function () { flag('success', issue.key + ' has been added to ' + esc(active.name) + '.'); });
                        });
                    };
                });
            });
        });
    }

    var operations = {
        'Assign': assignDialog,
        'Comment': commentDialog,
        'Edit': editDialog,
        'Labels': labelsDialog,
        'Create sub-task': createOnBoard,
        'Delete': deleteDialog
    };

    // Offers the operations and the workflow's transitions.
    function dotDialog(issue) {
        api('/rest/api/2/workflow').then(function (workflow) { dotDialogOf(issue, workflow.transitions); });
    }

    function dotDialogOf(issue, transitions) {
        var offered = Object.assign({}, operations);
        transitions.forEach(function (t) { offered[t.name] = function () { transitionDialog(t, issue); }; });
        var d = dialog('issue-actions-dialog', 'Actions of ' + issue.key, '<div id="issueactions-queryable-container"><input autocomplete="off"></div>'
                + '<ul id="issueactions-suggestions"></ul> <button type="button" id="aui-dialog-close" class="cancel">Close</button>');
        var input = d.querySelector('input');
        (input.oninput = function () {
            var list = d.querySelector('#issueactions-suggestions');
            list.replaceChildren();
            Object.keys(offered).filter(function (o) { return o.toLowerCase().indexOf(input.value.toLowerCase()) >= 0; }).forEach(function (o, i) {
                cell(list, 'li', o).className = 'aui-list-item' + (i ? '' : ' active');
            });
        })();
        input.onkeydown = function (e) {
            var active = d.querySelector('.aui-list-item.active');
            if (e.key !== 'Enter' || !active) return;
            e.preventDefault();
            closeDialog();
            offered[active.textContent](issue);
        };
        input.focus();
    }

    var SHORTCUTS = [['Agile Board', [['Switch to Backlog', '1'], ['Switch to Active sprints', '2'], ['Switch to Reports', '3']]],
        ['Issue Actions', [['Operations dialog', '.'], ['Assign issue', 'a'], ['Comment on issue', 'm'], ['Edit issue', 'e'], ['Edit issue labels', 'l'], ['Create issue', 'c']]]];

    function shortcutsDialog() {
        dialog('keyboard-shortcuts-dialog', 'Keyboard Shortcuts', '<div id="shortcutsmenu">' + SHORTCUTS.map(function (section) {
            return '<h3>' + section[0] + '</h3><ul>' + section[1].map(function (s) { return '<li><dl><dt>' + s[0] + ':</dt><dd>' + s[1] + '</dd></dl></li>'; }).join('') + '</ul>';
        }).join('') + '</div><a href="#" class="cancel">Close</a>');
    }

    var issueShortcuts = {'.': dotDialog, a: assignDialog, m: commentDialog, e: editDialog, l: labelsDialog};
    var pageShortcuts = {c: function () { createOnBoard(); }, '?': shortcutsDialog};

    document.addEventListener('keypress', function (e) {
        var card = document.querySelector('.js-issue.ghx-selected') || document.querySelector('.js-issue');
        var key = issueKey || card && card.getAttribute('data-issue-key');
        var board = document.getElementById('ghx-rabid');
        if (!(issueKey || board) || /INPUT|TEXTAREA|SELECT/.test(e.target.tagName) || document.querySelector('.aui-dialog')) return;
        if (issueShortcuts[e.key] && key) withIssue(key, issueShortcuts[e.key]);
        else if (pageShortcuts[e.key] && board) pageShortcuts[e.key]();
    });

    // The view issue page.
    function boardsOf(key) {
        return api('/rest/greenhopper/1.0/rapidview').then(function (all) {
            return Promise.all(all.views.map(function (view) {
                return api('/rest/greenhopper/1.0/rapidviewconfig/editmodel?rapidViewId=' + view.id).then(function (model) {
                    return searchIssues('key = ' + key + ' AND ' + model.filterConfig.query);
                }).then(function (issues) { return issues.length ? view : null; }, function () { return null; });
            }));
        }).then(function (views) { return views.filter(Boolean); });
    }

    function rows(table, issues, className) {
        table.replaceChildren();
        issues.forEach(function (issue) {
            var row = table.insertRow();
            if (className) row.className = className;
            row.setAttribute('data-issuekey', issue.key);
            [issue.fields.issuetype.name, issue.key, issue.fields.summary, name(issue.fields.status)].forEach(function (t) { row.insertCell().textContent = t; });
        });
    }

    function viewIssue() {
        return withIssue(issueKey, function (issue) {
            var f = issue.fields;
            text('summary-val', f.summary);
            text('type-val', f.issuetype.name);
            text('status-val', name(f.status));
            return Promise.all([f.customfield_10002 ? api('/rest/api/2/issue/' + f.customfield_10002) : null,
                    searchIssues('parent = ' + issueKey), searchIssues('"Epic Link" = ' + issueKey), boardsOf(issueKey)]).then(function (found) {
                text('customfield_10002-val', found[0] ? found[0].fields.customfield_10004 : 'None');
                text('customfield_10000-val', (f.customfield_10000 || []).map(name).join(', ') || 'None');
                rows(document.querySelector('#view-subtasks table'), found[1], 'issuerow');
                var epicPanel = document.getElementById('greenhopper-epics-issue-web-panel');
                if (f.issuetype.name !== 'Epic' && epicPanel) epicPanel.remove();
                if (f.issuetype.name === 'Epic') {
                    rows(document.getElementById('ghx-issues-in-epic-table'), found[2]);
                    document.getElementById('ghx-issues-in-epic-table').setAttribute('data-rendered', Date.now());
                }
                var link = document.getElementById('view-on-board');
                link.boards = found[3];
                link.href = found[3].length === 1 ? '/secure/GHLocateIssueOnBoard.jspa?rapidViewId=' + found[3][0].id + '&selectedIssue=' + issueKey : '#';
                text('key-val', issueKey);
            });
        });
    }

    // A project's pages: its default page goes on to the first board whose filter names the project
    // (else to the project's summary); the summary's sidebar names the project and offers its boards.
    function projectPage() {
        Promise.all([api('/rest/api/2/project/' + projectKey), api('/rest/greenhopper/1.0/rapidview').then(function (all) {
            return Promise.all(all.views.map(function (view) {
                return api('/rest/greenhopper/1.0/rapidviewconfig/editmodel?rapidViewId=' + view.id).then(function (model) {
                    return new RegExp('project\\s*(=\\s*"?|in\\s*\\([^)]*?\\b)' + projectKey + '\\b', 'i').test(model.filterConfig.query) ? view : null;
                });
            }));
        })]).then(function (found) {
            var boards = found[1].filter(Boolean), sidebar = document.querySelector('.aui-sidebar h2');
            if (!sidebar) {
                location.replace(boards.length ? '/secure/RapidBoard.jspa?rapidView=' + boards[0].id + '&projectKey=' + projectKey : '/projects/' + projectKey + '/summary');
                return;
            }
            document.title = sidebar.textContent = found[0].name;
            sidebar.setAttribute('data-project-key', projectKey);
            boards.forEach(function (view) {
                document.getElementById('create-board').before(Object.assign(document.createElement('a'), {href: '/secure/RapidBoard.jspa?rapidView=' + view.id + '&projectKey=' + projectKey, textContent: view.name}), ' ');
            });
        });
    }

    // The sprints not closed of the scrum boards among the given ones.
    function openSprints(views) {
        return Promise.all(views.filter(function (view) { return view.sprintSupportEnabled; }).map(function (view) {
            return api('/rest/greenhopper/1.0/sprintquery/' + view.id);
        })).then(function (queries) {
            return [].concat.apply([], queries.map(function (query) { return query.sprints.filter(function (s) { return s.state !== 'CLOSED'; }); }));
        });
    }

    // An editable field of the view issue page: the epic it links to, or its sprint.
    function inlineEdit(picker) {
        var sprints;
        var epic = picker.getAttribute('data-picker') === 'epic';
        (epic ? searchIssues('issuetype = Epic').then(function (epics) {
            return epics.map(function (e) { return e.fields.customfield_10004 + ' (' + e.key + ')'; });
        }) : boardsOf(issueKey).then(openSprints).then(function (open) {
            sprints = open;
            return sprints.map(name);
        })).then(function (options) {
            picker.innerHTML = '<form class="inline-edit-fields"><div id="' + picker.id.replace('-val', '') + '"><input autocomplete="off" data-choices="'
                    + esc(options.join(',')) + '"></div><button class="aui-button submit">Save</button> <button type="button" class="aui-button cancel">Cancel</button></form>';
            picker.querySelector('form').addEventListener('submit', function (e) {
                e.preventDefault();
                var value = picker.querySelector('input').value;
                withIssue(issueKey, function (issue) {
                    if (epic) issue.fields.customfield_10002 = (value.match(/\(([^)]+)\)$/) || [])[1] || null;
                    else issue.fields.customfield_10000 = sprints.filter(function (s) { return s.name === value; }).map(function (s) { return {id: s.id, name: s.name}; });
                    return saveIssue(issue).then(viewIssue);
                });
            });
        });
    }

    // The list of boards, loaded once and then shown by its category, name and type filters.
    var boards, recentBoard, boardType;

    function listBoards() {
        var text = document.querySelector('#filter-form .text').value.toLowerCase();
        var all = document.querySelector('.aui-nav-selected [data-category]').getAttribute('data-category') === 'all';
        var tbody = document.querySelector('.ghx-boards-list tbody');
        tbody.replaceChildren();
        boards.filter(function (b) {
            return (all || b.view.id === recentBoard) && b.view.name.toLowerCase().indexOf(text) >= 0 && (!boardType || (boardType === 'scrum') === b.view.sprintSupportEnabled);
        }).forEach(function (b) {
            var id = b.view.id;
            var row = tbody.insertRow();
            row.setAttribute('data-board-id', id);
            row.innerHTML = '<td headers="ghx-rv-name"><a href="/secure/RapidBoard.jspa?rapidView=' + id + '"></a></td><td headers="ghx-rv-type">'
                    + (b.view.sprintSupportEnabled ? 'Scrum' : 'Kanban') + '</td><td headers="ghx-rv-owner"></td><td headers="ghx-rv-filter"></td><td>'
                    + '<a class="js-edit-view" href="/secure/RapidView.jspa?rapidView=' + id + '">Configure</a> <button id="ghx-manage-boards-operation-trigger-' + id
                    + '" data-opens="ghx-manage-boards-operation-popup-' + id + '">...</button> <span id="ghx-manage-boards-operation-popup-' + id
                    + '" hidden><a class="js-copy-board-action" href="#">Copy</a></span></td>';
            row.querySelector('a').textContent = b.view.name;
            row.cells[2].textContent = b.model.boardAdmins.userKeys[0].displayName;
            row.cells[3].textContent = b.model.filterConfig.name;
        });
        if (!tbody.rows.length) tbody.innerHTML = '<tr class="boards-empty-row"><td colspan="5">No boards match.</td></tr>';
    }

    function filterBoards() {
        var text = document.querySelector('#filter-form .text').value;
        document.querySelector('.boards-filter-container .aui-icon').className = 'aui-icon ' + (text ? 'aui-iconfont-remove' : 'aui-iconfont-search-small');
        if (boards) listBoards();
    }

    function loadBoards() {
        Promise.all([api('/rest/greenhopper/1.0/rapidview'), api('/rest/greenhopper/1.0/rapidviews/list')]).then(function (found) {
            recentBoard = found[1].lastViewed && found[1].lastViewed.id;
            return Promise.all(found[0].views.map(function (view) {
                return api('/rest/greenhopper/1.0/rapidviewconfig/editmodel?rapidViewId=' + view.id).then(function (model) { return {view: view, model: model}; });
            }));
        }).then(function (found) {
            boards = found;
            listBoards();
            document.querySelector('.ghx-boards-list table').className = 'aui';
        });
    }

    function createBoard(how, request, page) {
        return api('/rest/greenhopper/1.0/rapidview/create/' + how, 'POST', request).then(function (view) {
            location.href = '/secure/' + (page || 'RapidBoard') + '.jspa?rapidView=' + view.id;
            return true;
        });
    }

    function projectWithBoard(name, key, scrum) {
        return api('/rest/backdoor/1.0/project/add?name=' + encodeURIComponent(name) + '&key=' + encodeURIComponent(key)).then(function (id) {
            return createBoard('presets', {name: key + ' board', projectIds: [String(id)], preset: scrum ? 'scrum' : 'kanban'});
        });
    }

    // The create-board wizard: a methodology, then (unless a sample) how, then the new project's name and key.
    function wizard() {
        var scrum, kind;
        var d = dialog('ghx-wizard-dialog', 'Create a board', '<div class="dialog-components"></div> <a href="#" class="button-panel-cancel-link cancel">Cancel</a>', function (form) {
            return projectWithBoard(form.querySelector('[id$=-projectname]').value, form.querySelector('[id$=-projectkey]').value, scrum);
        });
        var page = d.querySelector('.dialog-components');
        page.innerHTML = ['scrum', 'kanban', 'scrum-sample', 'kanban-sample'].map(function (m) {
            return '<button type="button" id="ghx-wizard-methodology-' + m + '">' + m + '</button>';
        }).join(' ');
        page.onclick = function (e) {
            var method = e.target.id.match(/^ghx-wizard-methodology-(scrum|kanban)(-sample)?$/);
            if (method) scrum = method[1] === 'scrum';
            if (method && !method[2]) page.innerHTML = '<label><input type="radio" name="method" id="ghx-wizard-method-new-project"> New project and new board</label>'
                    + ' <button type="button" class="js-wizard-button-next">Next</button>';
            kind = method ? method[2] ? 'sample' : null : e.target.classList.contains('js-wizard-button-next') && page.querySelector('#ghx-wizard-method-new-project:checked') ? 'project' : null;
            if (kind) page.innerHTML = field('ghx-wizard-' + kind + '-projectname', 'Project name', 'You must specify a project name.')
                    + field('ghx-wizard-' + kind + '-projectkey', 'Project key', 'You must specify a project key.') + '<button class="js-wizard-button-complete">Create board</button>';
        };
    }

    var TEMPLATES = [['gh-scrum-template', 'Scrum software development'], ['gh-kanban-template', 'Kanban software development'],
        ['basic-software-development-template', 'Basic software development']];

    // Creating a project: its template, what the template makes, then the project's name, key and lead.
    function projectDialog() {
        var chosen;
        var d = dialog('add-project-dialog', 'Create project', '<div class="pt-content"><ul>' + TEMPLATES.map(function (t) {
            return '<li class="template" data-item-module-complete-key="com.pyxis.greenhopper.jira:' + t[0] + '">' + t[1] + '</li>';
        }).join('') + '</ul><button type="button" class="pt-submit-button">Next</button></div>', function (form) {
            return projectWithBoard(form.querySelector('[name=name]').value, form.querySelector('[name=key]').value, chosen[0] === 'gh-scrum-template');
        });
        var content = d.querySelector('.pt-content');
        content.onclick = function (e) {
            var template = e.target.closest('.template');
            if (e.target.classList.contains('add-project-dialog-create-button')) return;
            if (template) {
                content.querySelectorAll('.template').forEach(function (t) { t.classList.toggle('selected', t === template); });
                chosen = TEMPLATES[[].indexOf.call(content.querySelectorAll('.template'), template)];
            } else if (e.target.classList.contains('template-info-dialog-create-button')) {
                content.innerHTML = field('name', 'Name', 'You must specify a project name.').replace('id="name"', 'id="name" name="name"')
                        + field('key', 'Key', 'You must specify a project key.').replace('id="key"', 'id="key" name="key"')
                        + '<div class="field-group"><label>Project lead</label> <div id="lead-single-select"><input autocomplete="off" value="admin" data-choices=""></div></div>'
                        + '<button class="add-project-dialog-create-button pt-submit-button">Submit</button>';
                users(content.querySelector('#lead-single-select input'), []);
            } else if (e.target.classList.contains('pt-submit-button') && chosen) {
                content.innerHTML = '<p>' + chosen[1] + ' makes the project with its board.</p>'
                        + '<button type="button" class="template-info-dialog-create-button pt-submit-button">Select</button>';
            }
        };
    }

    // Creating a board from a board: from a preset with its name and projects, or from a saved filter.
    function presetDialog() {
        Promise.all([api('/rest/api/2/project'), api('/rest/greenhopper/1.0/savedfilter/list')]).then(function (found) {
            var d = dialog('ghx-dialog-create-view', 'Create board', '<div class="aui-tabs"><ul class="tabs-menu"><li><a href="#ghx-create-presets">Presets</a></li>'
                    + '<li><a href="#ghx-create-advanced">Advanced</a></li></ul><div id="ghx-create-presets" class="tabs-pane active-pane">'
                    + '<div class="ghx-scrum"><button type="button">Scrum</button></div><div class="ghx-kanban"><button type="button">Kanban</button></div></div>'
                    + '<div id="ghx-create-advanced" class="tabs-pane" hidden>' + field('ghx-view-name', 'Name') + '<div id="ghx-filter-picker"><label>Saved filter</label> '
                    + '<input autocomplete="off" data-choices="' + esc(found[1].filters.map(function (f) { return f.name; }).join(',')) + '"></div>'
                    + '<label>Board type <select id="ghx-view-methodology"><option value="scrum">Scrum</option><option value="kanban">Kanban</option></select></label>'
                    + '<div class="ghx-error" hidden></div><button type="button" id="ghx-create-advanced-submit" class="js-disabled">Create</button></div></div>'
                    + '<div class="dialog-button-panel"><a href="#" class="button-panel-cancel-link cancel">Cancel</a></div>');
            var filter = d.querySelector('#ghx-filter-picker input');
            var create = d.querySelector('#ghx-create-advanced-submit');
            filter.onchange = function () { create.classList.toggle('js-disabled', !filter.value); };
            create.onclick = function () {
                var name = d.querySelector('#ghx-view-name').value;
                var error = d.querySelector('.ghx-error');
                var chosen = found[1].filters.filter(function (f) { return f.name === filter.value; })[0];
                error.textContent = 'The board needs a name.';
                error.hidden = !!name.trim();
                if (name.trim() && chosen) createBoard('advanced', {name: name, filterId: chosen.id, methodology: d.querySelector('#ghx-view-methodology').value}, 'RapidView');
            };
            d.querySelectorAll('.tabs-menu a').forEach(function (tab) {
                tab.onclick = function (e) {
                    e.preventDefault();
                    d.querySelectorAll('.tabs-pane').forEach(function (pane) {
                        pane.hidden = '#' + pane.id !== tab.getAttribute('href');
                        pane.classList.toggle('active-pane', !pane.hidden);
                    });
                };
            });
            d.querySelectorAll('#ghx-create-presets button').forEach(function (preset) {
                preset.onclick = function () { nameAndProjects(found[0], preset.parentNode.className === 'ghx-scrum'); };
            });
        });
    }

    function nameAndProjects(projects, scrum) {
        var id = 'ghx-dialog-create-view-viewprojects';
        var chosen = function () {
            return [].map.call(d.querySelectorAll('.representation li'), function (li) {
                return projects.filter(function (p) { return p.name === li.textContent; })[0].id;
            });
        };
        var d = dialog('ghx-dialog-create-view', 'Create board', field('ghx-dialog-create-view-viewname', 'Board name') + '<div id="' + id + '-multi-select"><label>Projects</label> '
                + '<ul class="representation"></ul><textarea id="' + id + '-textarea" data-multi="' + esc(projects.map(function (p) { return p.name; }).join(','))
                + '"></textarea><ul id="' + id + '-suggestions"></ul></div><div class="dialog-button-panel"><button class="ghx-next js-disabled">Create board</button>'
                + ' <a href="#" class="button-panel-cancel-link cancel">Cancel</a></div>', function () {
            return next.classList.contains('js-disabled')
                    || createBoard('presets', {name: d.querySelector('#ghx-dialog-create-view-viewname').value, projectIds: chosen(), preset: scrum ? 'scrum' : 'kanban'});
        });
        var next = d.querySelector('.ghx-next');
        d.oninput = d.onclick = function () {
            next.classList.toggle('js-disabled', !d.querySelector('#ghx-dialog-create-view-viewname').value.trim() || !chosen().length);
        };
    }

    // A multi select: a textarea with data-multi offers the options holding its text; a click on one adds it.
    document.addEventListener('input', function (e) {
        if (!e.target.hasAttribute('data-multi')) return;
        var box = e.target.parentNode;
        var list = box.querySelector('[id$=-suggestions]');
        var taken = [].map.call(box.querySelectorAll('.representation li'), function (li) { return li.textContent; });
        list.replaceChildren();
        e.target.getAttribute('data-multi').split(',').filter(function (o) {
            return e.target.value && o.toLowerCase().indexOf(e.target.value.toLowerCase()) >= 0 && taken.indexOf(o) < 0;
        }).forEach(function (o, i) { cell(list, 'li', o).className = 'aui-list-item' + (i ? '' : ' active'); });
    });

    document.addEventListener('click', function (e) {
        var item = e.target.closest('[id$=-suggestions] .aui-list-item');
        var remove = e.target.closest('.representation .item-delete');
        if (item && item.closest('[id$=-multi-select]')) {
            var box = item.closest('[id$=-multi-select]');
            cell(box.querySelector('.representation'), 'li', item.textContent).appendChild(Object.assign(document.createElement('span'), {className: 'item-delete'}))
                    .style.cssText = 'display: inline-block; width: 1em; height: 1em; background: #ccc';
            box.querySelector('textarea').value = '';
            item.parentNode.replaceChildren();
            box.dispatchEvent(new Event('input', {bubbles: true}));
        }
        if (remove) {
            var chosen = remove.closest('[id$=-multi-select]');
            remove.parentNode.remove();
            chosen.dispatchEvent(new Event('input', {bubbles: true}));
        }
        var boardList = document.querySelector('.ghx-boards-list');
        if (!boardList) return;
        var category = e.target.closest('[data-category]');
        if (category) {
            e.preventDefault();
            document.querySelectorAll('.aui-nav li').forEach(function (li) { li.classList.toggle('aui-nav-selected', li.contains(category)); });
            boardList.querySelector('h2').textContent = category.textContent;
            listBoards();
        }
        var type = e.target.closest('#board-types a');
        if (type) {
            e.preventDefault();
            boardType = type.classList.contains('type-filter-scrum') ? (boardType === 'scrum' ? null : 'scrum') : (boardType === 'kanban' ? null : 'kanban');
            type.parentNode.hidden = true;
            listBoards();
        }
        var copy = e.target.closest('.js-copy-board-action');
        if (copy) {
            e.preventDefault();
            api('/rest/greenhopper/1.0/rapidview/' + copy.closest('tr').getAttribute('data-board-id') + '/copy', 'PUT').then(function (view) {
                location.href = '/secure/RapidView.jspa?rapidView=' + view.id;
            });
        }
    });

    // The search page: its mode switch, layouts, JQL suggestions and the search itself. A query the
    // host refuses shows the host's error in place of the results.
    function search(jql) {
        params.set('jql', jql);
        history.replaceState(null, '', '?' + params);
        var error = document.querySelector('.search-results-error');
        searchIssues(jql).then(function (issues) {
            var list = document.querySelector('.issue-list');
            list.replaceChildren();
            issues.forEach(function (issue) { cell(list, 'li', issue.key + ' ' + issue.fields.summary).setAttribute('data-key', issue.key); });
            document.querySelector('.results-count-total').textContent = issues.length;
            document.querySelector('.no-results-message').hidden = issues.length > 0;
            error.hidden = true;
        }, function (refused) {
            document.querySelector('.issue-list').replaceChildren();
            document.querySelector('.results-count-total').textContent = '';
            document.querySelector('.no-results-message').hidden = true;
            error.textContent = refused.errorMessages.join(' ');
            error.hidden = false;
        });
    }

    function jqlSuggestions(input) {
        var list = document.querySelector('.suggestions');
        var words = input.value.split(/\s+/);
        var last = words.pop().toLowerCase();
        var options = /project\s*(=|in)$/i.test(words.join(' ')) ? input.getAttribute('data-projects').split(',')
                : ['project', 'issuetype', 'status', 'summary', 'key', 'parent', 'assignee', '"Epic Link"'];
        list.replaceChildren();
        options.filter(function (o) { return last && o.toLowerCase().replace('"', '').indexOf(last) === 0; }).forEach(function (o) { cell(list, 'li', o); });
        list.hidden = !list.children.length;
    }

    document.addEventListener('DOMContentLoaded', function () {
        if (issueKey) viewIssue();
        if (projectKey) projectPage();
        if (document.querySelector('.ghx-boards-list')) {
            loadBoards();
            document.querySelector('#filter-form .text').addEventListener('input', filterBoards);
        }
        var form = document.getElementById('issue-search');
        if (form) {
            var input = document.getElementById('advanced-search');
            input.value = params.get('jql') || '';
            api('/rest/api/2/project').then(function (projects) {
                input.setAttribute('data-projects', projects.map(function (p) { return p.key; }).join(','));
            });
            input.addEventListener('input', function () { jqlSuggestions(input); });
            form.addEventListener('submit', function (e) {
                e.preventDefault();
                document.querySelector('.suggestions').hidden = true;
                search(input.value);
            });
            document.querySelectorAll('.switcher-item').forEach(function (link) {
                link.addEventListener('click', function (e) {
                    e.preventDefault();
                    var advanced = link.getAttribute('data-id') === 'basic';
                    document.querySelectorAll('.switcher-item').forEach(function (l) {
                        var on = (l.getAttribute('data-id') === 'advanced') === advanced;
                        l.classList.toggle('active', on);
                        l.hidden = !on;
                    });
                    input.hidden = !advanced;
                    document.querySelector('.basic-criteria').hidden = advanced;
                });
            });
            document.querySelectorAll('[data-layout-key]').forEach(function (link) {
                link.addEventListener('click', function (e) {
                    e.preventDefault();
                    document.getElementById('search-results').className = link.getAttribute('data-layout-key');
                });
            });
            search(input.value);
        }
        // Bulk edit sends on only the fields ticked; its confirmation lists them.
        var bulk = document.getElementById('bulkedit');
        if (bulk) api('/rest/greenhopper/1.0/rapidview').then(function (all) { return openSprints(all.views); }).then(function (sprints) {
            document.getElementById('customfield_10000-field').setAttribute('data-choices', sprints.map(name).join(','));
        });
        if (bulk) bulk.addEventListener('submit', function () {
            bulk.querySelectorAll('tr').forEach(function (row) {
                var box = row.querySelector('[type=checkbox]');
                row.querySelectorAll('[name]').forEach(function (f) { f.disabled = !box.checked; });
            });
        });
        var updated = document.getElementById('updatedfields');
        if (updated) params.forEach(function (value, name) {
            var row = updated.appendChild(document.createElement('tr'));
            cell(row, 'td', name);
            cell(row, 'td', value);
        });
    });
})();

// Dashboards and their gadgets, the classic boards, onboarding, the admin and plug-in manager pages.
(function () {
    var LICENCE = '/rest/plugins/applications/1.0/installed/jira-software/license';
    var GHR = '/rest/greenhopper/1.0/';
    var dragged = null, over = null;

    function json(path) {
        return fetch(path).then(function (r) { return r.ok ? r.json() : null; });
    }

    // Markup with the texts put in: each {} of the markup takes the next text.
    function fill(markup) {
        var texts = [].slice.call(arguments, 1), e = document.createElement('span');
        return markup.replace(/\{\}/g, function () { e.textContent = texts.shift(); return e.innerHTML; });
    }

    // What the gadgets and the classic boards show of a board (?rapidView=N, else the host's first
    // board): its name, columns, active sprint, the issues of its work mode, backlog, versions, and for each version
    // how many of its issues there are and how many are in the board's last column; null for a board the host doesn't have.
    function boardData() {
        var id = new URLSearchParams(location.search).get('rapidView');
        return (id ? Promise.resolve(id) : json(GHR + 'rapidview').then(function (all) { return all.views[0].id; })).then(function (board) {
            return Promise.all([json(GHR + 'rapidview/' + board), json(GHR + 'xboard/work/allData?rapidViewId=' + board), json(GHR + 'xboard/plan/backlog/data?rapidViewId=' + board)]);
        }).then(function (r) {
            if (!r[0]) return null;
            var columns = r[1].columnsData.columns, sprint = (r[1].sprintsData || {sprints: []}).sprints[0], backlog = r[2] || {issues: [], versionData: {versionsPerProject: {}}};
            var done = columns[columns.length - 1].statusIds, versions = [].concat.apply([], Object.values(backlog.versionData.versionsPerProject));
            return Promise.all(versions.map(function (v) { return json('/rest/api/2/search?jql=' + encodeURIComponent('fixVersion = ' + v.id)); })).then(function (found) {
                return {name: r[0].name, columns: columns, sprint: sprint, backlog: backlog.issues, versions: versions.map(function (v, i) {
                    var issues = found[i] ? found[i].issues : [];
                    return {id: v.id, name: v.name, total: issues.length, done: issues.filter(function (issue) { return done.indexOf(issue.fields.status.id) >= 0; }).length};
                }), issues: r[1].issuesData.issues, done: done};
            });
        });
    }

    function keysIn(b, column) {
        return b.issues.filter(function (i) { return column.statusIds.indexOf(i.statusId) >= 0; }).map(function (i) { return fill('{}', i.key); }).join(' ');
    }

    function versionLines(b) {
        return b.versions.map(function (v) { return fill('<div>{}: {} of {} issues done</div>', v.name, v.done, v.total); }).join('');
    }

    // Each gadget's content (an element with data-gadget) and each classic board (its page shown once rendered), from its board's data.
    var RENDER = {
        days: function (b) {
            var left = b.sprint && Math.max(0, Math.ceil((new Date(b.sprint.endDate.replace(/\//g, ' ')) - Date.now()) / 864e5)) || 0;
            return fill('<h2 class="gg-name">{}</h2>', b.name) + (b.sprint ? fill('<span class="ghx-remaining-value">{} days</span> left in {}', left, b.sprint.name) : noSprint(b));
        },
        health: function (b) {
            var done = b.issues.filter(function (i) { return b.done.indexOf(i.statusId) >= 0; }).length;
            return fill('<span class="ag-name-board">{}</span>', b.name) + (b.sprint ? fill('<div class="ag-progress-group">{}: {} of {} issues done, {} in progress</div>',
                b.sprint.name, done, b.issues.length, b.issues.filter(function (i) { return b.columns[0].statusIds.indexOf(i.statusId) < 0 && b.done.indexOf(i.statusId) < 0; }).length) : noSprint(b));
        },
        burndown: function (b) {
            return fill('<h2 class="gg-name">{}</h2>', b.name) + (b.sprint ? fill('<div id="ghx-chart-view">{}: {} issues remaining</div>', b.sprint.name,
                b.issues.filter(function (i) { return b.done.indexOf(i.statusId) < 0; }).length) : noSprint(b));
        },
        wallboard: function (b) {
            return fill('<h2 class="gg-name">{}</h2><div id="ghx-rabid"><div id="ghx-errors"></div><div id="ghx-notify" hidden></div><div id="ghx-work">', b.name)
                + b.columns.map(function (c) { return fill('{}: ', c.name) + keysIn(b, c); }).join(' | ') + '</div></div>';
        },
        versionreport: function (b) {
            return fill('<h2 class="gg-name">{}</h2><div id="ghx-report-content">', b.name) + versionLines(b) + '</div>';
        },
        chart: versionLines,
        tasks: function (b) {
            return '<tr>' + b.columns.map(function (c) { return fill('<th>{}</th>', c.name); }).join('') + '</tr><tr>'
                + b.columns.map(function (c) { return '<td>' + keysIn(b, c) + '</td>'; }).join('') + '</tr>';
        },
        planning: function (b) {
            // A card is shown under the first of its fix versions on the board, else in the list, which is shown once paged by the
            // user's issues per page (the field's 20 unless saved).
            var ids = b.versions.map(function (v) { return String(v.id); }), list = document.getElementById('gh-issues');
            function under(i) { return ids.filter(function (id) { return i.fixVersions.map(String).indexOf(id) >= 0; })[0]; }
            function cards(issues) {
                return issues.map(function (i) {
                    return fill('<div class="gh-card" id="card-{}" data-issue-key="{}" ondblclick="GH.select(\'{}\')">{} {}</div>', i.key, i.key, i.key, i.key, i.summary);
                }).join('');
            }
            document.getElementById('gh_column_contents').innerHTML = b.versions.map(function (v) {
                return fill('<div class="gh-drop" id="version-{}" data-version-id="{}">{}<div class="gh-drop-cards">', v.id, v.id, v.name)
                    + cards(b.backlog.filter(function (i) { return under(i) === String(v.id); })) + '</div></div>';
            }).join('');
            list.hidden = true;
            json(ISSUES_PER_PAGE).then(function (max) {
                if (max) document.getElementById('maxVBIssues').value = max;
                pageCards(+document.getElementById('maxVBIssues').value);
                list.hidden = false;
            });
            return cards(b.backlog.filter(function (i) { return !under(i); }));
        }
    };

    // The user's issues per page of the classic planning board, kept as a preference on the host; the list shows that many cards.
    var ISSUES_PER_PAGE = '/rest/api/2/mypreferences?key=planningboard.issuesPerPage';
    function pageCards(max) {
        document.querySelectorAll('#gh-issues .gh-card').forEach(function (c, i) { c.hidden = i >= max; });
    }

    // Where the host keeps a gadget's prefs (one document per gadget), from the id of its chrome or the name of its frame.
    function prefsPath(name) {
        var id = /^gadget-(\d+)/.exec(name);
        return id && '/rest/dashboards/1.0/gadget/' + id[1] + '/prefs';
    }

    // Shows a gadget's board name unless its saved prefs turn it off.
    function showName(root, prefs) {
        root.querySelectorAll('.gg-name,.ag-name-board').forEach(function (n) { n.hidden = !!prefs && !prefs.showRapidViewName; });
    }

    function noSprint(b) {
        return fill('<div class="aui-message aui-message-error">The board {} has no active sprint.</div>', b.name);
    }

    function noBoard() {
        return fill('<div class="aui-message aui-message-error">The board {} does not exist or you do not have permission to view it.</div>', new URLSearchParams(location.search).get('rapidView'));
    }

    // The classic boards' javascript: links. A change shows #opt_wait until the board is redrawn.
    var GH = window.GH = {
        reload: function (change) {
            document.getElementById('opt_wait').hidden = false;
            document.querySelectorAll('.aui-dropdown').forEach(function (d) { d.hidden = true; });
            setTimeout(function () { change(); document.getElementById('opt_wait').hidden = true; }, 200);
        },
        group: function (i) {
            var label = document.querySelectorAll('#gh-bc-views .aui-dropdown a')[i].textContent;
            GH.reload(function () {
                document.querySelector('#gh-bc-views a > span').textContent = label;
                history.replaceState(null, '', '?type=' + label.replace(' ', '').toLowerCase());
            });
        },
        legend: function () { GH.reload(function () { var l = document.getElementById('gh-legend'); l.hidden = !l.hidden; }); },
        open: function (selector) {
            document.querySelectorAll('.aui-dropdown').forEach(function (d) { d.hidden = true; });
            document.querySelector(selector).hidden = false;
        },
        select: function (key) { document.getElementById('card-' + key).classList.toggle('gh-selected'); }
    };

    document.addEventListener('DOMContentLoaded', function () {
        var page = new URLSearchParams(location.search).get('selectPageId') || '1';
        document.querySelectorAll('.gadget[data-page]').forEach(function (g) { if (g.getAttribute('data-page') !== page) g.remove(); });
        // A gadget's frame shows the dashboard's board.
        document.querySelectorAll('.gadget iframe[data-src]').forEach(function (f) { f.src = f.getAttribute('data-src') + location.search; });
        var shown = document.querySelectorAll('[data-gadget]');
        if (shown.length) Promise.all([boardData()].concat(Array.from(shown, function (e) {
            var path = prefsPath(e.closest('.gadget') ? e.closest('.gadget').id : window.name);
            return path && json(path);
        }))).then(function (r) {
            shown.forEach(function (e, i) {
                e.insertAdjacentHTML('beforeend', r[0] ? RENDER[e.getAttribute('data-gadget')](r[0]) : noBoard());
                showName(e, r[i + 1]);
            });
            document.body.hidden = false;
        });
        var front = document.querySelector('.front-boards');
        if (front) json(GHR + 'rapidview').then(function (all) {
            front.innerHTML = all.views.map(function (v) { return fill('<a href="/secure/RapidBoard.jspa?rapidView={}">{}</a>', v.id, v.name); }).join(' ');
        });
        if (document.getElementById('newField_assignee_text')) json('/rest/api/2/user/search?username=').then(function (users) {
            document.querySelector('#gh-body .suggestions').innerHTML = (users || []).map(function (u) { return fill('<li data-user="{}">{}</li>', u.name, u.displayName); }).join('');
        });
        var licensed = document.querySelectorAll('.upm-license-status,.unlicensed-panel');
        if (licensed.length) fetch(LICENCE).then(function (r) { return r.json(); }).then(function (l) {
            licensed.forEach(function (e) {
                if (e.classList.contains('unlicensed-panel')) e.hidden = l.valid; else e.textContent = l.valid ? 'Valid' : 'Unlicensed';
            });
            var upm = document.getElementById('upm-container');
            if (upm) upm.hidden = false;
            if (upm && location.hash.indexOf('#manage') === 0) document.getElementById('upm-panel-manage').hidden = false;
        });
    });

    document.addEventListener('click', function (e) {
        var t = e.target;
        if (t.closest('.gadget-menu .configure')) {
            // A gadget's config form comes from its template, in the page or in the gadget's frame.
            e.preventDefault();
            var chrome = t.closest('.gadget'), frame = chrome.querySelector('iframe');
            var root = frame ? frame.contentDocument.body : chrome, template = root.querySelector('template.gadget-config');
            var form = template.content.firstElementChild.cloneNode(true), box = form.querySelector('[type=checkbox]');
            t.closest('.gadget-menu').hidden = true;
            box.checked = !root.querySelector('.gg-name,.ag-name-board').hidden;
            form.querySelector('.save,.submit').onclick = function (ev) {
                ev.preventDefault();
                var prefs = {showRapidViewName: box.checked};
                fetch(prefsPath(chrome.id), {method: 'PUT', headers: {'Content-Type': 'application/json'}, body: JSON.stringify(prefs)}).then(function (r) {
                    if (!r.ok) return;
                    form.remove();
                    showName(root, prefs);
                });
            };
            template.after(form);
        } else if (t.closest('.dialog-page-menu .item-button')) {
            var items = Array.from(document.querySelectorAll('.dialog-page-menu .item-button'));
            document.querySelectorAll('.dialog-panel-body').forEach(function (p, i) { p.hidden = items[i] !== t.closest('.item-button'); });
        } else if (t.id === 'savePref') {
            // Issues per page must be a number above 0 (then saved and the list paged by it); otherwise the field's error pops up.
            var max = document.getElementById('maxVBIssues').value.trim(), popup = document.getElementById('gh-field-error-popup');
            popup.hidden = /^[1-9][0-9]*$/.test(max);
            popup.textContent = 'Issues per page must be a number above 0.';
            if (!popup.hidden) return;
            t.closest('.standin-dialog').hidden = true;
            document.getElementById('opt_wait').hidden = false;
            fetch(ISSUES_PER_PAGE, {method: 'PUT', headers: {'Content-Type': 'application/json'}, body: max}).then(function (r) {
                GH.reload(function () { if (r.ok) pageCards(+max); });
            });
        } else if (t.id === 'gh-create-close') {
            t.closest('.standin-dialog').hidden = true;
            GH.reload(function () {});
        } else if (t.closest('#onboarding .aui-button-primary')) {
            t.closest('section').hidden = true;
        } else if (t.closest('.upm-license-submit')) {
            var details = t.closest('.upm-details');
            fetch(LICENCE, {method: 'POST', headers: {'Content-Type': 'application/vnd.atl.plugins+json'},
                body: JSON.stringify({licenseKey: details.querySelector('.upm-license-key').value})}).then(function (r) {
                return r.json().then(function (answer) {
                    var message = document.createElement('div');
                    message.className = 'upm-license-message aui-message ' + (r.ok ? 'aui-message-success' : 'aui-message-error');
                    message.textContent = r.ok ? 'License successfully updated' : answer.errorMessages.join(' ');
                    details.appendChild(message);
                    // The key's form closes with the answer; the edit link opens it again.
                    t.closest('[id^=upm-license-form]').hidden = true;
                });
            });
        }
    });

    // Classic board keys: c opens the new card dialog. In the assignee field, Enter takes the first suggestion.
    document.addEventListener('keypress', function (e) {
        var dialog = document.getElementById('gh-dialog-new');
        if (dialog && e.key === 'c' && !/INPUT|TEXTAREA|SELECT/.test(e.target.tagName)) dialog.hidden = false;
    });
    document.addEventListener('input', function (e) {
        if (e.target.id !== 'newField_assignee_text') return;
        var typed = e.target.value.toLowerCase(), list = document.querySelector('#gh-body .suggestions'), shown = 0;
        list.querySelectorAll('li').forEach(function (li) {
            li.hidden = !typed || (li.textContent + ' ' + li.getAttribute('data-user')).toLowerCase().indexOf(typed) < 0;
            if (!li.hidden) shown++;
        });
        list.hidden = !shown;
    });
    document.addEventListener('keydown', function (e) {
        var first = document.querySelector('#gh-body .suggestions:not([hidden]) li:not([hidden])');
        if (e.target.id !== 'newField_assignee_text' || e.key !== 'Enter' || !first) return;
        e.target.value = first.textContent;
        document.getElementById('newField_assignee').value = first.getAttribute('data-user');
        first.parentNode.hidden = true;
    });

    // Cards are dragged with the mouse (no text selection) onto a .gh-drop target, marked while a card is over it.
    document.addEventListener('contextmenu', function (e) {
        var card = e.target.closest('.gh-card'), menu = document.getElementById('gh-card-menu');
        if (!card || !menu) return;
        e.preventDefault();
        menu.setAttribute('data-issue-key', card.getAttribute('data-issue-key'));
        menu.style.left = e.pageX + 'px';
        menu.style.top = e.pageY + 'px';
        menu.hidden = false;
    });
    document.addEventListener('mousedown', function (e) {
        dragged = e.target.closest('.gh-card');
        if (dragged) e.preventDefault();
    });
    document.addEventListener('mousemove', function (e) {
        var target = dragged && e.target.closest('.gh-drop');
        if (over && over !== target) over.classList.remove('gh-drop-hover');
        over = target;
        if (over) over.classList.add('gh-drop-hover');
    });
    document.addEventListener('mouseup', function () {
        if (dragged && over) {
            // A card dropped on a version gets it as its fix version.
            over.querySelector('.gh-drop-cards').appendChild(dragged);
            over.classList.remove('gh-drop-hover');
            fetch('/rest/api/2/issue/' + dragged.getAttribute('data-issue-key'), {method: 'PUT', headers: {'Content-Type': 'application/json'},
                body: JSON.stringify({fields: {fixVersions: [{id: over.getAttribute('data-version-id')}]}})});
        }
        dragged = over = null;
    });
})();
